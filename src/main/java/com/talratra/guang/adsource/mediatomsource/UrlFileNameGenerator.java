/*
 * Builds a cache file name from a URL by hashing the whole URL with UrlHasher. It appends the
 * URL's extension when that extension sits in the last path segment and has at most four
 * characters.
 */
package com.talratra.guang.adsource.mediatomsource;

import android.text.TextUtils;

public class UrlFileNameGenerator implements FileNameGenerator {
    // 文件扩展名最大值，超过这个值则被忽略
    private static final int MAX_EXTENSION_LENGTH = 4;

    /**
     * 提取url扩展名
     * @param url url地址
     */
    private String extractExtension(String url) {
        String extension = "";
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1);
        }
        return extension;
    }

    /**
     * 文件名称生产
     * @param url url地址
     */
    @Override
    public String generate(String url) {
        String extension = extractExtension(url);
        String fileName = UrlHasher.hash(url);
        // With no usable extension, the bare hash is returned without a trailing dot.
        return !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
    }
}
