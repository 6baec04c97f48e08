package com.talratra.guang.adsource.mediatomsource

/** A stored offline package with the files of its unpacked version, as the debug list shows it. */
data class OfflinePackage(val entity: GameOfflinePackageEntity, val files: List<FileInfo>) {
    data class FileInfo(val name: String, val isDirectory: Boolean, val size: Long, val childCount: Int)
}
