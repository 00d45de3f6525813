// Stand-in for Matisse (com.zhihu.matisse, image picker): the type of the image loader a pick request is given.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
