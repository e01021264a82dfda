/*
 * Maps a manufacturer tag to a numeric id, then to the IdProvider for that brand family. The
 * families are Oppo; Vivo for VIVO and IQOO; Xiaomi for XIAOMI, REDMI and BLACKSHARK; Huawei for
 * HONOR, HUA_WEI and HUAWEI; Meizu; and Samsung.
 */
package com.chuanglan.shanyan_sdk;

public class ProviderFactory {

    private static int manufacturerId;

    public static IdProvider getProvider(String manufacturerTag) {

        // Matching is exact and case-sensitive, and a null tag throws on equals. The id is a
        // static field that is never reset, so a tag matching none of these keeps the previous
        // call's id, or 0 on the first call. Example: "HONOR" sets 6, which the switch maps to
        // HuaweiProvider.
        if (manufacturerTag.equals("SAMSUNG")) {
            manufacturerId=10;
        }
        if (manufacturerTag.equals("XIAOMI")) {
            manufacturerId=5;
        }
        if (manufacturerTag.equals("BLACKSHARK")) {
            manufacturerId=4;
        }
        if (manufacturerTag.equals("IQOO")) {
            manufacturerId=1;
        }
        if (manufacturerTag.equals("OPPO")) {
            manufacturerId=0;
        }

        if (manufacturerTag.equals("VIVO")) {
            manufacturerId=2;
        }

        if (manufacturerTag.equals("HONOR")) {
            manufacturerId=6;
        }

        if (manufacturerTag.equals("MEIZU")) {
            manufacturerId=9;
        }

        if (manufacturerTag.equals("REDMI")) {
            manufacturerId=3;
        }

        if (manufacturerTag.equals("HUA_WEI")) {
            manufacturerId=7;
        }

        if (manufacturerTag.equals("HUAWEI")) {
            manufacturerId=8;
        }
        switch (manufacturerId) {
            case 0:
                // oppo
                return new OppoProvider();
            case 1:
            case 2:
                // 1:vivo iqoo; 2:vivo；
                return new VivoProvider();
            case 3:
            case 4:
            case 5:
                // 3:redmi; 4:blackshark; 5:xiaomi；
                return new XiaomiProvider();
            case 6:
            case 7:
            case 8:
                // 6:Honor; 7:常规华为品牌;8:华为也要归为honor
                return new HuaweiProvider();
            case 9:
                // 9:meizu
                return new MeizuProvider();
            case 10:
                // 10:samsung
                return new SamsungProvider();
            default:
                return null;
        }
    }
}
