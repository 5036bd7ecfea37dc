/*
 * A plain holder that pairs an event type string with a payload of any type T. The factories in
 * JsActionResult set type and data but never funcname.
 */
package com.wellevia.activity.moment.jsaction.bean;

public class JsAction<T> {

    private String funcname;
    private String type;
    /**
     * The payload is a JsActionResult envelope for upload events, or a bare CropImageBean for crop
     * events.
     */
    private T data;

    public JsAction() {
    }

    public T getData() {
        return data;
    }

    public String getFuncname() {
        return funcname;
    }

    public String getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setFuncname(String funcname) {
        this.funcname = funcname;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "JsAction{"
            + "funcname='" + funcname + '\''
            + ", type='" + type + '\''
            + ", data=" + data
            + '}';
    }
}
