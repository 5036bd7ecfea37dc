package com.wellevia.global.core.web.widget;

import android.view.View;

class ViewIds {

    // 传入的 id 不使用，始终由系统生成唯一 id
    static void assignViewId(View view, int id){
        view.setId(View.generateViewId());
    }

}
