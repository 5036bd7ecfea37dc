/* Stand-in for the Honor account kit's task listener. */
package com.hihonor.cloudservice.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
