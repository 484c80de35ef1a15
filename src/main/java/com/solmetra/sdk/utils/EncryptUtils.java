/*
 * Hashes a string's UTF-8 bytes with MessageDigest and returns lowercase hex, using MD5 or SHA
 * (the standard alias for SHA-1).
 */
package com.solmetra.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils
{
    private static String encrypt(String data, String encrypt)
    {
        // Blank or null input yields null, as does any digest failure, which is only printed.
        if ((data == null) || (data.trim().length() == 0))
            return null;
        if (encrypt == null || encrypt.trim().length() == 0)
            encrypt = "MD5";
        String ret = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance(encrypt);
            md.reset();
            md.update(data.getBytes("UTF-8"));
            ret = hex(md.digest());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    private static String hex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            // OR-ing in 0x100 forces three hex digits and substring keeps the last two, so byte
            // 0x0A gives "10a" and then "0a", keeping leading zeros.
            sb.append(Integer.toHexString((0xFF & bytes[i]) | 0x100).substring(
                    1, 3));
        }
        return sb.toString();
    }

    public static String md5(String data)
    {
        return encrypt(data, "md5");
    }

    public static String sha(String data)
    {
        return encrypt(data, "sha");
    }

}
