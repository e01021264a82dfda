package com.nortator.games.sdk.core.update;

import androidx.core.content.FileProvider;

/**
 * @describe APP版本更新-下载文件提供者
 */
public class AppUpdateFileProvider extends FileProvider {
}
