// Stand-in for the NetEase LSMediaCapture SDK's storage utility (not served by Maven Central): the
// kinds of file the SDK writes, each with its own folder.
package com.netease.LSMediaCapture.util.storage;

public enum StorageType {
    TYPE_LOG("log");

    final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }
}
