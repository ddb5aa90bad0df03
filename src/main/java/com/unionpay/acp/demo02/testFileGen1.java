/*
 * Rewrites a fixed-width reconciliation file in place so that its columns are separated by | and
 * stripped of padding. readTxtFile loads the whole file into the shared static readStr.
 * writeTxtFile then splits that text into lines, marks fixed column positions through processLine,
 * trims each field and overwrites the same file. The calls must run in that order, because
 * writeTxtFile reads only readStr and never the file itself.
 */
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
	/**
	 * A shared buffer that readTxtFile fills and writeTxtFile consumes.
	 */
	private static String readStr = "";
	private static String filename = "D:\\20151113_777290058119311";

	public static String readTxtFile() {

		// Reset so that repeated calls do not append to earlier content. If the file is missing,
		// the exception is printed and an empty string is returned.
		readStr = "";
		try {
			FileReader fileread = new FileReader(filename);
			bufread = new BufferedReader(fileread);

			try {
				String read;
				while ((read = bufread.readLine()) != null) {
					// Each line is re-terminated with \r\n, so the later split on \n leaves a
					// trailing \r on every line.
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
		String[] lines = readStr.split("\n");

		for (int i = 0; i < lines.length; i++) {
			String[] fields = processLine(lines[i]).split("\\|");
			for (int j = 0; j < fields.length; j++) {
				// trim strips both the column padding and the leftover \r, e.g. " 000202 " becomes
				// 000202.
				sb.append(fields[j].trim());
				if(j<fields.length-1){
					sb.append("|");
				}
			}
			// Lines are joined with \n only, and no newline follows the last line.
			if(i<lines.length-1){
				sb.append("\n");
			}
			
		}
		// 先清空原文件，再写入处理后的内容
		File f = new File(filename);
		// The file is emptied first because RandomAccessFile in rw mode overwrites bytes without
		// shortening the file, and the trimmed output is normally shorter than the original.
		FileWriter fw = new FileWriter(f);
		fw.write("");
		fw.close();

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(filename, "rw");
			raf.write(sb.toString().getBytes());
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String processLine(String line) {
		// Each replace swaps exactly one character for one, so the length never changes and every
		// later index still points at its original column; e.g. replace(3, 4, "|") turns the
		// character at index 3 into |. A line needs at least 508 characters, or replace throws
		// StringIndexOutOfBoundsException.
		StringBuilder marked = new StringBuilder(line);

		// 将各固定列位置上的分隔字符替换为 |
		marked.replace(3, 4, "|");
		marked.replace(15, 16, "|");
		marked.replace(27, 28, "|");
		marked.replace(34, 35, "|");
		marked.replace(45, 46, "|");
		marked.replace(65, 66, "|");
		marked.replace(78, 79, "|");
		marked.replace(83, 84, "|");
		marked.replace(86, 87, "|");
		marked.replace(108, 109, "|");
		marked.replace(111, 112, "|");
		marked.replace(144, 145, "|");
		marked.replace(147, 148, "|");
		marked.replace(154, 155, "|");
		marked.replace(165, 166, "|");
		marked.replace(179, 180, "|");
		marked.replace(193, 194, "|");
		marked.replace(198, 199, "|");
		marked.replace(214, 215, "|");
		marked.replace(217, 218, "|");
		marked.replace(220, 221, "|");
		marked.replace(227, 228, "|");
		marked.replace(230, 231, "|");
		marked.replace(235, 236, "|");
		marked.replace(268, 269, "|");
		marked.replace(270, 271, "|");
		marked.replace(292, 293, "|");
		marked.replace(308, 309, "|");
		marked.replace(310, 311, "|");
		marked.replace(326, 327, "|");
		marked.replace(359, 360, "|");
		marked.replace(373, 374, "|");
		marked.replace(387, 388, "|");
		marked.replace(396, 397, "|");
		marked.replace(429, 430, "|");
		marked.replace(443, 444, "|");
		marked.replace(457, 458, "|");
		marked.replace(470, 471, "|");
		marked.replace(473, 474, "|");
		marked.replace(475, 476, "|");
		marked.replace(508, 509, "|");
		return marked.toString();
	}

	public static void main(String[] args) throws IOException {
		readTxtFile();
		writeTxtFile();
	}
}
