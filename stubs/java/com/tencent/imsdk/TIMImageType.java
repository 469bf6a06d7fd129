// Stand-in for the Tencent IM SDK 4.x (com.tencent.imsdk): image sizes.
package com.tencent.imsdk;

/** Image sizes held by a TIMImageElem. */
public enum TIMImageType {
    Original,
    Thumb,
    Large
}
