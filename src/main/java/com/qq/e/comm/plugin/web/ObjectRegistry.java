/*
 * Process-wide map from int IDs to objects, used to hand objects to a launched Activity through
 * Intent extras. IDs start at 1 and rise with each register, so 0 is never issued and one object
 * registered twice gets two IDs. Entries stay until someone calls remove.
 */
package com.qq.e.comm.plugin.web;

import java.util.HashMap;
import java.util.Map;

/**
 * 以int ID在插件与其启动的Activity之间传递对象
 */
public final class ObjectRegistry {
    private static final ObjectRegistry INSTANCE = new ObjectRegistry();
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private int lastId = 0;

    public static ObjectRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized int register(Object object) {
        objects.put(++lastId, object);
        return lastId;
    }

    public synchronized Object get(int id) {
        return objects.get(id);
    }

    public synchronized Object remove(int id) {
        return objects.remove(id);
    }
}
