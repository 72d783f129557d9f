/*
 * Implements a symmetric byte cipher: G_EncryptData pads the input to whole 128-byte sections and
 * derives from the key a 16-entry order for the 8-byte units of each section. For each section it
 * XORs the bytes with a rotating key stream and reorders the units; encryption XORs and then
 * reorders, while decryption reorders with the inverse order and then XORs. The key index carries
 * over from section to section and into the 4-byte length trailer, so both directions must handle
 * the data in the same order. main decrypts a file from disk with a fixed key and writes the
 * result to another file.
 */
package com.sohu.auto.sinhelper.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NSAEncrypt {
 /**
  * Only the first 12 key bytes are used, and G_EncryptBlock cycles through indexes 0 to 11.
  */
 private static final int NSAENCRYPT_KEY_LENGTH = 12;// 密钥长度
 private static final int NSAENCRYPT_KEY_ADDON = 0;// 密钥扩充
 private static final int NSAENCRYPT_SECTION_LENGTH = 8;// 加密分片长度
 private static final int NSAENCRYPT_MATRIX_SIZE = 16;// 转换矩阵长度
 /**
  * Byte value 32 is written into each byte added to fill the last section.
  */
 private static final int NSAENCRYPT_DATA_ADDON = 32;// 分块填充字节

 private static final int[] g_nOrderMatrix = new int[] { 0, 1, 2, 3, 4, 5, 6,
   7, 8, 9, 10, 11, 12, 13, 14, 15 };
 /**
  * These are thresholds that G_InitiaEncryptMatrix compares with the key-byte sum; it also uses
  * them as moduli while building the order.
  */
 private static final int[] g_nSortMatrix = new int[] { 2, 6, 24, 120, 720,
   5040, 40230, 362880, 3628800, 39916800 };

 /**
  *
  * @param szData 需要操作的数据
  * @param szKey 加解密密钥(用于加密和解密的密钥必须是相同的，否则没有意义)
  * @param nFlag 是加密还是解密（1 加密，0 解密）
  * @return 加密/解密后的数据
  */
 public byte[] G_EncryptData(byte[] szData, byte[] szKey,
   int nFlag) {
  byte szNewKey[] = new byte[NSAENCRYPT_KEY_LENGTH + 1];
  int newkeyoff = 0;
  byte szDataLen[] = new byte[4];
  int nSectionCount; // 分组数量
  // Each section is 128 bytes: 16 units of 8 bytes, one unit for each matrix entry.
  int nSectionSize = NSAENCRYPT_SECTION_LENGTH * NSAENCRYPT_MATRIX_SIZE; // 分组长度
  int nTail = 0; // 需要扩充的字节数量
  long nKeyLen;
  int nEncryptDataLen = 0; // 需要加密数据的长度

  int[] paryRevision = new int[NSAENCRYPT_MATRIX_SIZE];
  int[] paryInverse = new int[NSAENCRYPT_MATRIX_SIZE];
  byte[] pszEncrypt = null;
  int u = 0;
  if (szData.length <= 0 || szKey.length <= 0) {
   throw new RuntimeException("input params illegal!");
  }
  if (g_nOrderMatrix.length != 16){
   throw new RuntimeException("order matrix length illegal!");
  }
  // 取得加密数据长度
  if (0 == nFlag) { // 解密数据末尾4个字节为加密后的原始数据长度
   nEncryptDataLen = szData.length - 4;
   System.arraycopy(szData, nEncryptDataLen, szDataLen, 0, 4);
  } else { // 加密数据/需根据原始数据计算分组确定目标长度
   {
    // Stores the plaintext length little-endian, so a length of 300 becomes the bytes 44, 1, 0, 0.
    for (int i = 0; i < 4; i++) {
     szDataLen[i] = (byte) (szData.length >> (8 * i));
    }
   }
   // 提取原文的长度
   nEncryptDataLen = (int) szData.length;
  }

  // Pads to a multiple of 128: a 200-byte input gives 200 % 128 = 72 and nTail = 56, which makes
  // 256 bytes in 2 sections and a 260-byte result with the trailer.
  nTail = nEncryptDataLen % nSectionSize;
  // 需要填充变量数据的长度
  nTail = (nTail != 0) ? (nSectionSize - nTail) : 0;
  nEncryptDataLen += nTail;

  byte[] szPlaneData = new byte[nEncryptDataLen];
  System.arraycopy(szData, 0, szPlaneData, 0, (nEncryptDataLen - nTail)); // 根据实际原始数据的长度确定

  for (int i = 0; i < nTail; i++) {
   szPlaneData[i + (nEncryptDataLen - nTail)] = (byte) NSAENCRYPT_DATA_ADDON;
  }

  nSectionCount = (int) nEncryptDataLen / nSectionSize; // 数据分块数量
  pszEncrypt = new byte[nEncryptDataLen + 4]; // 含4字节的数据原始长度
  // 初始化密钥

  nKeyLen = (szKey.length > NSAENCRYPT_KEY_LENGTH) ? NSAENCRYPT_KEY_LENGTH
    : szKey.length; // 密钥最多取12个字节
  // With a shorter key, the remaining bytes of szNewKey stay zero because a new Java array is
  // zero-filled; the 13th byte is never read.
  System.arraycopy(szKey, 0, szNewKey, 0, (int) nKeyLen);
  int in = 0;
  for (in = 0; in < (NSAENCRYPT_KEY_LENGTH - nKeyLen); in++) {
   szNewKey[newkeyoff + szKey.length + in] = 0;
  }
  G_InitiaEncryptMatrix(paryRevision, szNewKey);
  // 根据转换矩阵生成矩阵调换表
  int[] pMatrix = paryRevision;
  if (0 == nFlag) { // 解密，使用转换矩阵的逆矩阵
   for (int i = 0; i < NSAENCRYPT_MATRIX_SIZE; i++) {
    // Encryption writes input unit pMatrix[k] to slot k; with the inverse, decryption fills slot k
    // from slot inv[k], which holds the original unit k.
    paryInverse[paryRevision[i]] = i;
   }
   pMatrix = paryInverse;
  }

  // 分段进行加密/解密处理
  int nDataLen = 0;

  int nKeyIndex = 0;
  // The loop runs one pass past nSectionCount; because the data is padded to whole sections, that
  // pass has nDataLen 0 and copies or XORs nothing.
  for (int j = 0; j < nSectionCount + 1; j++) {
   nDataLen = ((nEncryptDataLen - u > nSectionSize)) ? nSectionSize
     : ((nEncryptDataLen - u));

   // 加密处理
   if (1 == nFlag) {
    // Encryption XORs the plain section in place before reordering it into pszEncrypt, and
    // decryption performs the same steps in reverse order.
    nKeyIndex = G_EncryptBlock(szPlaneData, szNewKey, nKeyIndex,
      nDataLen, u);
   }
   // 矩阵置乱
   G_ArrangeBlock(szPlaneData, pszEncrypt, pMatrix, nDataLen / NSAENCRYPT_SECTION_LENGTH, u);
   // 解密处理
   if (0 == nFlag) {
    nKeyIndex = G_EncryptBlock(pszEncrypt, szNewKey, nKeyIndex,
      nDataLen, u);
   }
   u += nDataLen;
  } // end of for

  // The trailer is XORed with the key stream that continues from the last data byte, so it
  // decrypts correctly only after every section has gone through the same key index sequence.
  G_EncryptBlock(szDataLen, szNewKey, nKeyIndex, 4, 0);
  if (1 == nFlag) {
   System.arraycopy(szDataLen, 0, pszEncrypt, u, 4);// 将原始数据长度写入文件尾
  } else if (0 == nFlag) {
   nEncryptDataLen = 0;
   {
    for (int i = 0; i < 4; i++) {
     // Converts the signed byte to 0..255 before rebuilding the little-endian length, which then
     // trims the padding from the result.
     int l = ((szDataLen[i] >= 0) ? szDataLen[i] : 256 + szDataLen[i]);
     nEncryptDataLen += l << (8 * i);
    }

   }
   byte[] pTmp = new byte[nEncryptDataLen];
   System.arraycopy(pszEncrypt, 0, pTmp, 0, nEncryptDataLen);

   System.out.println("decrypt done");
   return pTmp;

  }
  System.out.println("encrypt done");
  return pszEncrypt;
 }

 /**
  * Builds the key-dependent 16-entry order from the unsigned sum of the first 8 key bytes. The sum
  * picks a group size, and each group's entries are drawn from a working copy of g_nOrderMatrix at
  * offsets taken from the sum modulo the number still to be chosen in that group.
  */
 private void G_InitiaEncryptMatrix(int[] pParyRevision, byte[] szKey) {
  int nQualSection = NSAENCRYPT_MATRIX_SIZE;
  int nSectionSize;
  int nVariant = 0;
  for (int i = 0; i < 8; i++) {
   int l = (szKey[i] >= 0) ? szKey[i] : 256 + szKey[i];
   nVariant += l;
  }
  int i;
  // 根据密钥生成转换矩阵
  // 确定局部周期乱序的局部段系数，分节数

  for (i = 0; i < NSAENCRYPT_MATRIX_SIZE; i++) {
   // The sum is at most 8 * 255 = 2040, which is below 5040, so the loop stops by i = 5 and the
   // group size stays between 2 and 7. For example, a sum of 100 is first below 120 at i = 3,
   // giving size 5, nQualSection 3 and groups of 5, 5, 5 and 1.
   if (nVariant < g_nSortMatrix[i])
    break;
  }

  nSectionSize = i + 2;
  // 需要的整个段数，有可能不够分，所以还需要额外的一段保存
  nQualSection = NSAENCRYPT_MATRIX_SIZE / (i + 2);
  // 构造分段乱序矩阵
  int nLeftDistance; // 剩余段落长度
  int nTmpVariant; // 剩余排序系数
  int nRandomOffset; // 用于乱序矩阵的偏移
  int nHandledValCnt; // 已经处理的数据量
  int h = nSectionSize; // 初始化分块内部计算长度
  int[] pBuffer = new int[NSAENCRYPT_MATRIX_SIZE];
  int[] pTmpParyRevision = new int[NSAENCRYPT_MATRIX_SIZE];
  System.arraycopy(g_nOrderMatrix, 0, pTmpParyRevision, 0, NSAENCRYPT_MATRIX_SIZE);

  // The extra pass covers the short last group; when the size divides 16 evenly, h is 0 and the
  // pass does nothing.
  for (int j = 0; j < nQualSection + 1; j++) {
   nHandledValCnt = j * nSectionSize; // 已经处理的数据量
   nLeftDistance = NSAENCRYPT_MATRIX_SIZE - nHandledValCnt;// 定义剩余段落长度
   nTmpVariant = nVariant;

   // 当前段处理的元素个数
   h = nLeftDistance < nSectionSize ? (nLeftDistance) : (nSectionSize);

   for (int k = 0; k < h; k++) {
    nRandomOffset = nTmpVariant % (h - k);
    // 保存排序系数集
    nTmpVariant = nTmpVariant % g_nSortMatrix[h - k];

    pParyRevision[k + nHandledValCnt] = pTmpParyRevision[nRandomOffset];
    // 移位操作（将下标nRandomOffset之后的元素向前移位。目的是转换矩阵。）
    if ((NSAENCRYPT_MATRIX_SIZE - nHandledValCnt - nRandomOffset) > 1) {
     System.arraycopy(pTmpParyRevision, nRandomOffset + 1, pBuffer, 0,
       (NSAENCRYPT_MATRIX_SIZE - nHandledValCnt - nRandomOffset - 1 - k));
     System.arraycopy(pBuffer, 0, pTmpParyRevision, nRandomOffset,
       (NSAENCRYPT_MATRIX_SIZE - nHandledValCnt - nRandomOffset - 1 - k));
    }
   }
  }
 }

 // 用循环的12字节密钥对数据块逐字节异或，返回最后使用的密钥下标
 private int G_EncryptBlock(byte[] pBuffer, byte[] pKey, int nKeyIndex,
   int szBufferLen, int u) {
  int nNewKeyIndex = nKeyIndex;

  for (int i = 0; i < szBufferLen; i++) {
   // The index is advanced before use, so a call that starts at 0 uses key byte 1 first and wraps
   // from 11 to 0. Each key byte is rotated left by the byte's position within this block, mod 8,
   // so the rotations restart at every section.
   nKeyIndex = (nNewKeyIndex == 11) ? 0 : (nNewKeyIndex + 1);
   nNewKeyIndex = nKeyIndex;
   pBuffer[i + u] = (byte) (pBuffer[i + u] ^ G_BitesMoveLeft(pKey[nKeyIndex], i));
  }
  return nKeyIndex;
 }

 // 按转换矩阵把分组内的8字节分量依次复制到输出缓冲区
 // <param name="nLen">分组内的分量数</param>
 // <param name="l">分组在缓冲区中的起始位置</param>
 private void G_ArrangeBlock(byte[] pInBuffer, byte[] pOutorBuffer,
   int[] pParyRevision, int nLen, int l) {
  int k = 0;
  int pArrayPos = 0; // 存储数组位置的变量
  for (pArrayPos = 0; pArrayPos < 16; pArrayPos++) {
   // Entries not below nLen are skipped. For a full section nLen is 16, so every unit is copied,
   // and for nLen 0 nothing is copied.
   if ((pParyRevision[pArrayPos]) < nLen) {
    int p = pParyRevision[pArrayPos];
    // Input and output use the same section offset l, so units only move within their own section.
    System.arraycopy(pInBuffer, p * 8 + l, pOutorBuffer, k * 8 + l, 8);
    k++;
   }
  }
 }

 /**
  * Rotates an 8-bit value left. For 0x81 rotated by 1, the low part 0x01 shifts to 0x02 and the
  * high bit 0x80 moves to 0x01, giving 0x03.
  */
 private byte G_BitesMoveLeft(byte cValue, int bits) {
  bits = bits & 7; // 模8运算

  if (bits != 0) {
   int x = 255 >> bits;
   int y = 255 - x;
   // Masking with x and y, both within 0..255, drops the sign extension of cValue.
   x = x & cValue;
   x = x << bits;
   y = y & cValue;
   y = y >> (8 - bits);
   cValue = (byte) (x + y); // 将x y合并形成一个完整的byte类型的值
  }
  return cValue;
 }

 /**
  * Reads the whole file one byte at a time, decrypts it with nFlag 0 and prints it as text in the
  * platform charset. It then writes the decrypted bytes to a result file, replacing any existing
  * one.
  */
 public static void main(String[] args) {
  File file = new File("C:\\Documents and Settings\\sampleuser\\桌面\\NSAency.dat");
  byte[] resultData = null;
  NSAEncrypt enc = new NSAEncrypt();
  if (file.exists()) {
   // Read File Content
   FileInputStream fileInputStream = null;
   byte[] source = null;
   try {
    fileInputStream = new FileInputStream(file);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    int i;
    while ((i = fileInputStream.read()) != -1) {
     baos.write(i);
    }
    source = baos.toByteArray();
    //解密
    String keystr = "yyyy-MM";
    byte[] key = keystr.getBytes();

    resultData = new byte[source.length + 131];
    resultData = enc.G_EncryptData(source, key, 0);
    System.out.println(new String(resultData));
   } catch (Throwable e) {
    e.printStackTrace();
   } finally {
    if (fileInputStream != null) {
     try {
      fileInputStream.close();
     } catch (IOException e) {
      e.printStackTrace();
     }
    }
    // This runs in finally, so the result file is recreated even when reading or decrypting fails;
    // in that case it is left empty because resultData stays null.
    File fileWrite = new File("C:\\Documents and Settings\\sampleuser\\桌面\\javaResult.txt");
    if(fileWrite.exists()){
     fileWrite.delete();
    }
    try {
     fileWrite.createNewFile();
    } catch (IOException e) {
     e.printStackTrace();
    }
    try {
     FileOutputStream out = new FileOutputStream(fileWrite);
     try {
      if (resultData != null) {
       out.write(resultData);
      }
     } finally {
      out.close();
     }
    } catch (FileNotFoundException e) {

     e.printStackTrace();
    } catch (IOException e) {
     e.printStackTrace();
    }
   }
  } else {
   System.out.println("file not found");
  }

 }

}
