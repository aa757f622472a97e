/*
 * Adds a path and scene name to ResourceBase's version and label.
 */
package com.norbelor.engine.config;

/**
 * 资源项类 - 继承自ResourceBase。
 */
public class ResourceItem extends ResourceBase {
    String path;
    
    String sceneName;
}
