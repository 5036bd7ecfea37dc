package com.wellevia.global.core.net;
public class NetRequest {}
