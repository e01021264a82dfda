/*
 * Adds nothing to OpenApiFactoryBase; all behaviour comes from the base class.
 */
package com.bytedance.dlsdk.open.douyin;

public class DouYinOpenApiFactory extends OpenApiFactoryBase {
}
