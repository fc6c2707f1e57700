package com.zenvono.utils;

/**
 * GSON实体基类
 */
public interface IGsonEntity {
}
