/*
 * Adds nothing to FileProvider; every behavior comes from the parent.
 */
package com.mivorio.dev518376.app501056;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {

}
