package com.evrovan.map.mobile.geometry;

/**
 * 几何体工厂，几何体只保存它的引用。
 */
public class GeometryFactory {
}
