/*
 * Subclasses FileProvider unchanged, inheriting all of its behaviour.
 */
package com.privelix.sdkMethod;

import androidx.core.content.FileProvider;

public class WYDFileProvider extends FileProvider {

}
