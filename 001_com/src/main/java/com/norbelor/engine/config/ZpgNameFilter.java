package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

/**
 * ZPG文件名过滤器 - 用于过滤ZPG文件名。
 */
class ZpgNameFilter implements FileFilter {
    @Override
    /**
     * 检查文件名是否以.zpg结尾
     * @param file 待检查的文件对象
     * @return true表示文件名以.zpg结尾，false表示不是
     */
    public boolean accept(File file) {
        // Same case-sensitive suffix check as ZpgFileFilter.
        return file.getName().endsWith(".zpg");
    }
}
