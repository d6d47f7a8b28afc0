/*
 * Tests two converters that read translations from a per-product, per-locale folder under a
 * temporary root and write a properties file into a matching output folder. Each test builds its
 * input under csv/ or xsl/, calls main with the root and locale, and reads the result back through
 * output().
 */
package com.atlassian.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConvertersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads only file number 0; if it is missing, readAllLines throws and the test fails.
     */
    private List<String> output(String product) throws Exception {
        File file = new File(tmp.getRoot(), product + "/fr/" + product + "-translations-0.properties");
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void csvRecordsBecomeProperties() throws Exception {
        File in = tmp.newFolder("csv", "confluence", "fr");
        tmp.newFolder("confluence", "fr");
        // The fourth column is the value. greeting keeps its first position but takes its last,
        // trimmed value, and the whitespace-only value for blank gives no line.
        Files.writeString(new File(in, "a.csv").toPath(),
                "greeting,x,y,Hello\nmulti,x,y,\"one\ntwo\"\nblank,x,y, \ngreeting,x,y, Salut \n");

        CSV2Properties.main(tmp.getRoot().getPath(), "fr");

        // The quoted newline becomes a backslash continuation, so one entry spans two lines.
        assertEquals(Arrays.asList("greeting=Salut", "multi=one\\", "two"), output("confluence"));
    }

    @Test
    public void activeSheetBecomesProperties() throws Exception {
        File in = tmp.newFolder("xsl", "confluence-teamcal", "fr");
        tmp.newFolder("confluence-teamcal", "fr");
        try (XSSFWorkbook workbook = new XSSFWorkbook();
             FileOutputStream out = new FileOutputStream(new File(in, "a.xlsx"))) {
            // This data is on an inactive sheet, so none of it may appear in the output.
            workbook.createSheet().createRow(0).createCell(0).setCellValue("inactive");
            XSSFSheet sheet = workbook.createSheet();
            workbook.setActiveSheet(1);
            row(sheet, 0, "text").createCell(2).setCellValue("Bonjour");
            row(sheet, 1, "number").createCell(2).setCellValue(5);
            row(sheet, 2, "multi").createCell(2).setCellValue("a\nb");
            row(sheet, 3, "blank").createCell(2);
            row(sheet, 5, "keyOnly");
            // Row 4 has no key in column 0, so it is skipped.
            XSSFRow shifted = sheet.createRow(4);
            shifted.createCell(1).setCellValue("shifted");
            shifted.createCell(2).setCellValue("value");
            workbook.write(out);
        }

        XSL2Properties.main(tmp.getRoot().getPath(), "fr");

        // The numeric cell is written as 5.0, and a space comes before the continuation backslash.
        assertEquals(Arrays.asList("text=Bonjour", "number=5.0", "multi=a \\", "b"), output("confluence-teamcal"));
    }

    private static XSSFRow row(XSSFSheet sheet, int index, String key) {
        XSSFRow row = sheet.createRow(index);
        row.createCell(0).setCellValue(key);
        return row;
    }

    @Test
    public void missingInputFolderWritesNothing() throws Exception {
        CSV2Properties.main(tmp.getRoot().getPath(), "fr");
        XSL2Properties.main(tmp.getRoot().getPath(), "fr");

        // Neither converter creates output when its input folder is absent.
        assertArrayEquals(new String[0], tmp.getRoot().list());
    }
}
