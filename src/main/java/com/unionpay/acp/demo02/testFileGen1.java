package com.unionpay.acp.demo02;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 工具类：对项目正常对账文件中的空格用|表示出来，用于后续业务处理
 */
public class testFileGen1 {

	public static BufferedReader bufread;
	private static String readStr = "";
	private static String filename = "D:\\20151113_777290058119311";

	public static String readTxtFile() {

		// Reset first, because the field is static and repeated reads would otherwise append to
		// earlier content.
		readStr = "";
		try {
			FileReader fileread = new FileReader(filename);
			bufread = new BufferedReader(fileread);

			try {
				String read;
				while ((read = bufread.readLine()) != null) {
					// Every line, the last included, gets CRLF appended; writeTxtFile splits on
					// the LF alone, leaving the CR for trim to remove.
					readStr = readStr + read + "\r\n";
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					bufread.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return readStr;
	}

	public static void writeTxtFile() throws IOException {
		StringBuffer sb = new StringBuffer();
		// Works on the static readStr, so readTxtFile must run first or the file is rewritten with
		// an empty result.
		String[] read1 = readStr.split("\n");

		for (int i = 0; i < read1.length; i++) {
			String[] read2 = processFile(read1[i]).split("\\|");
			for (int j = 0; j < read2.length; j++) {
				// Trimming each field drops the padding spaces around it, and the CR left at line
				// end.
				sb.append(read2[j].trim());
				if(j<read2.length-1){
					sb.append("|");
				}
			}
			// No newline after the last line, so the output has no trailing line break.
			if(i<read1.length-1){
				sb.append("\n");
			}
			
		}
		// 先清空原文件，再写入处理后的内容
		File f = new File(filename);
		// Opening a FileWriter truncates the file, so shorter output leaves no old bytes behind
		// for RandomAccessFile.
		FileWriter fw = new FileWriter(f);
		fw.write("");
		fw.close();

		RandomAccessFile mm = null;
		try {
			mm = new RandomAccessFile(filename, "rw");
			// getBytes uses the platform default charset here.
			mm.write(sb.toString().getBytes());
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (mm != null) {
				try {
					mm.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String processFile(String str) {
		// Each replacement swaps one character for one, so the later positions stay valid; a line
		// shorter than an index throws StringIndexOutOfBoundsException.
		StringBuilder str1 = new StringBuilder(str);

		// 将各固定列位置上的分隔字符替换为 |
		str1.replace(3, 4, "|");
		str1.replace(15, 16, "|");
		str1.replace(27, 28, "|");
		str1.replace(34, 35, "|");
		str1.replace(45, 46, "|");
		str1.replace(65, 66, "|");
		str1.replace(78, 79, "|");
		str1.replace(83, 84, "|");
		str1.replace(86, 87, "|");
		str1.replace(108, 109, "|");
		str1.replace(111, 112, "|");
		str1.replace(144, 145, "|");
		str1.replace(147, 148, "|");
		str1.replace(154, 155, "|");
		str1.replace(165, 166, "|");
		str1.replace(179, 180, "|");
		str1.replace(193, 194, "|");
		str1.replace(198, 199, "|");
		str1.replace(214, 215, "|");
		str1.replace(217, 218, "|");
		str1.replace(220, 221, "|");
		str1.replace(227, 228, "|");
		str1.replace(230, 231, "|");
		str1.replace(235, 236, "|");
		str1.replace(268, 269, "|");
		str1.replace(270, 271, "|");
		str1.replace(292, 293, "|");
		str1.replace(308, 309, "|");
		str1.replace(310, 311, "|");
		str1.replace(326, 327, "|");
		str1.replace(359, 360, "|");
		str1.replace(373, 374, "|");
		str1.replace(387, 388, "|");
		str1.replace(396, 397, "|");
		str1.replace(429, 430, "|");
		str1.replace(443, 444, "|");
		str1.replace(457, 458, "|");
		str1.replace(470, 471, "|");
		str1.replace(473, 474, "|");
		str1.replace(475, 476, "|");
		str1.replace(508, 509, "|");
		return str1.toString();
	}

	public static void main(String[] args) throws IOException {
		readTxtFile();
		writeTxtFile();
	}
}
