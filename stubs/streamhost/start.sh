#!/usr/bin/env bash
# Starts the stream host stand-in (server.py) in the background, with a self-signed certificate for
# www.streamhost.example, and writes the hosts file and trust store that point a JVM at it.
# Usage: start.sh DIR (where the certificate, trust store, hosts file and log go)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
dir=$1
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=www.streamhost.example \
    -addext subjectAltName=DNS:www.streamhost.example -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
  keytool -importcert -noprompt -alias streamhost -file "$dir/cert.pem" -keystore "$dir/trust.p12" \
    -storetype PKCS12 -storepass streamhost >/dev/null
fi
echo "127.0.0.1 localhost www.streamhost.example" > "$dir/hosts"
pkill -f "streamhost/server.py" && sleep 0.5 || true
nohup python3 "$here/server.py" "$dir/cert.pem" "$dir/key.pem" "$here/streams.json" < /dev/null > "$dir/server.log" 2>&1 &
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0
  sleep 0.1
done
echo "stream host did not start, see $dir/server.log" >&2
exit 1
