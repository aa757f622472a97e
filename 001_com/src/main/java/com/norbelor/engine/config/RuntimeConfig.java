package com.norbelor.engine.config;

class RuntimeConfig {
    int version;
    String cpu;
    // 1 when the runtime files are in place
    int status;
    String md5;
}
