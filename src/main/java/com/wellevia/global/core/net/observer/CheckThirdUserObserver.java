package com.wellevia.global.core.net.observer;
public class CheckThirdUserObserver {}
