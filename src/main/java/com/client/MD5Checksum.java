package com.client;

/**
 * Checksum marker that DMGClientEncodeDecode creates before it appends its
 * fixed checksum; it holds nothing more.
 */
public class MD5Checksum {
}
