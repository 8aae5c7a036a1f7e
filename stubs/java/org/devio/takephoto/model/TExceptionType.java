// Stand-in for TakePhoto's TExceptionType.
package org.devio.takephoto.model;

public enum TExceptionType {
    TYPE_NOT_IMAGE, TYPE_URI_NULL, TYPE_NO_FIND
}
