package com.norbelor.engine.config;

import java.util.HashMap;

/**
 * 场景注册表类 - 继承自ResourceBase。
 * 按名称保存 ResourceItem。
 */
public class SceneRegistry extends ResourceBase {
    /**
     * 场景映射表
     * Key: 名称，Value: ResourceItem对象
     */
    HashMap sceneMap;
    
    /**
     * 创建内部的场景映射表
     */
    void init() {
        // Must run before put(), because the map is null until then.
        this.sceneMap = new HashMap();
    }
    
    /**
     * 注册一个场景
     * @param sceneName 名称
     * @param resourceItem 对应的资源项
     */
    void put(String sceneName, ResourceItem resourceItem) {
        // A name registered twice keeps only the later item.
        this.sceneMap.put(sceneName, resourceItem);
    }
}
