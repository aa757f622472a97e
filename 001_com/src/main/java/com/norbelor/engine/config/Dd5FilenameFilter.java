package com.norbelor.engine.config;

import java.io.File;
import java.io.FilenameFilter;

/**
 * DD5文件名过滤器 - 用于过滤DD5格式的文件名。
 * 实现FilenameFilter接口，通过文件名判断文件类型。
 */
class Dd5FilenameFilter implements FilenameFilter {
    @Override
    /**
     * 判断文件名是否为DD5文件
     * @param directory 文件所在目录
     * @param filename 文件名
     * @return true表示文件名以.dd5结尾，false表示不是
     */
    public boolean accept(File directory, String filename) {
        // Checks only the name's suffix, case-sensitively; the directory argument is not used.
        return filename.endsWith(".dd5");
    }
}
