#!/usr/bin/env python3
"""Stand-in for the stream host behind https://www.streamhost.example: serves the TV and radio stream
addresses of streams.json on the two paths that the app asks for, over TLS on port 443.

Usage: server.py CERT KEY DATA
"""
import base64, json, ssl, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

cert, key, data_file = sys.argv[1:4]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        with open(data_file) as f:
            data = json.load(f)
        path = self.path.split('?')[0]
        if path == '/mobile/server1.php/librarydecode.php':
            tv = data['tv']
            stream = {'name': tv['name'], 'url': base64.b64encode(tv['url'].encode()).decode()}
        elif path == '/ics/ics-xmls/joyfm.json':
            stream = {'url': data['radio']['url']}
        else:
            self.send_error(404)
            return
        body = json.dumps({'stream': {'JOY News': [stream]}}).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(cert, key)
server.socket = context.wrap_socket(server.socket, server_side=True)
server.serve_forever()
