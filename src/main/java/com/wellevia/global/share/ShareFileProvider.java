/*
 * Empty FileProvider subclass; all content-URI behaviour comes from the androidx FileProvider
 * base.
 */
package com.wellevia.global.share;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
}
