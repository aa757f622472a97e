/*
 * Plain record of one resource's hash, name, size, state and type.
 */
package com.norbelor.engine.config;

class ResourceEntry {
    String hash;
    String name;
    long size;
    
    int state;
    int type;
}
