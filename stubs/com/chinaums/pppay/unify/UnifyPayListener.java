// Stand-in for ChinaUMS' unify pay plugin (com.chinaums.pppay.unify): the pay result listener.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String msg);
}
