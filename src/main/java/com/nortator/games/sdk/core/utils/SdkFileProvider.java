/*
 * Subclasses FileProvider without changes, giving it its own class name.
 */
package com.nortator.games.sdk.core.utils;

import androidx.core.content.FileProvider;

public class SdkFileProvider extends FileProvider {
}
