package com.dorratro.module;

//模块管理器基类
public class ModuleManager {
}
