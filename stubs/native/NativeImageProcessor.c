/*
 * Stand-in for the native part of the photo filter library, which is not available here.
 * FilterPhotoFragment loads it with System.loadLibrary("NativeImageProcessor"); all filtering is
 * done in Java by the stand-in classes under com/zomato/photofilters, so this library only has to
 * exist. Build: gcc -shared -fPIC -o libNativeImageProcessor.so NativeImageProcessor.c
 */

int native_image_processor_stand_in(void)
{
    return 0;
}
