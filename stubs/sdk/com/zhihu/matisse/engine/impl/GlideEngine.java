// Stand-in for Matisse (com.zhihu.matisse, image picker): the Glide image loader; the system picker draws its own thumbnails, so it loads nothing.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
