package com.norbelor.engine.config;

import java.io.File;
import java.io.FileFilter;

/**
 * ZPG文件过滤器 - 用于过滤ZPG格式文件。
 * 实现FileFilter接口，检查文件名是否以.zpg结尾。
 */
class ZpgFileFilter implements FileFilter {
    @Override
    /**
     * 判断文件是否为ZPG文件
     * @param file 待检查的文件对象
     * @return true表示文件以.zpg结尾，false表示不是
     */
    public boolean accept(File file) {
        // The match is case-sensitive, so a name ending in .ZPG is rejected.
        return file.getName().endsWith(".zpg");
    }
}
