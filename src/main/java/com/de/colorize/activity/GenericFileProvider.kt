/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.de.colorize.activity

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
