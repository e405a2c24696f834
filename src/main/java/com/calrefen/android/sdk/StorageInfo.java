/*
 * The data partition's total size in megabytes, as YuMeBSP computes it.
 */
package com.calrefen.android.sdk;

class StorageInfo {
    float storageQuotaMb;
}
