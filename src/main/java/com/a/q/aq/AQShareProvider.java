/*
 * Empty FileProvider subclass; all of its behaviour comes from FileProvider.
 */
package com.a.q.aq;

import androidx.core.content.FileProvider;

public class AQShareProvider extends FileProvider {
}
