// Stand-in for ChinaUMS' unify pay plugin (com.chinaums.pppay.unify): one pay request.
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
