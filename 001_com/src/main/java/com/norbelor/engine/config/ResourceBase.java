/*
 * Abstract base holding a version number and label for resource types.
 */
package com.norbelor.engine.config;

/**
 * 资源基类。
 */
public abstract class ResourceBase {
    int version;
    
    String label;
}
