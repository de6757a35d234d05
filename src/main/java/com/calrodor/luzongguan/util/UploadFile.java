package com.calrodor.luzongguan.util;

import android.content.Context;

import com.gallarel.lib.exception.NoneLoginException;

import java.io.File;
import java.io.IOException;

/**
 * The same upload as FileUploadUtil, under the name the shop picture task calls.
 */
public class UploadFile {

    public static String uploadFile(Context context, File file, String url) throws IOException, NoneLoginException {
        return FileUploadUtil.upload(context, file, url);
    }
}
