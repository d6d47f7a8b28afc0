/*
 * Converts translation workbooks in xlsx format into Java properties files for confluence,
 * confluence-questions and confluence-teamcal. For each product the converter lists
 * basedir/xsl/<product>/<lang>. It reads the active sheet of each workbook into an ordered map
 * from column A keys to column C values. It writes that map as key=value lines to
 * basedir/<product>/<lang>/<product>-translations-<n>.properties, where n is the file's position
 * in the listing.
 */
package com.atlassian.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XSL2Properties {
    public static void main(String... args) throws IOException {
        String basedir = args[0];
        String lang = args[1];
        
        convertXSL2PropertiesForProduct(basedir, lang, "confluence");
        convertXSL2PropertiesForProduct(basedir, lang, "confluence-questions");
        convertXSL2PropertiesForProduct(basedir, lang, "confluence-teamcal");
    }
    
    private static void convertXSL2PropertiesForProduct(String basedir, String lang, String product) throws IOException {
        File inputFolder = new File(String.format("%s%sxsl%s%s%s%s", basedir, File.separator, File.separator, product, File.separator, lang));
        
        File[] files = inputFolder.listFiles();
        // A missing or non-directory language folder makes listFiles return null, and that product
        // is skipped.
        if (files == null) {
            return;
        }
        
        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            File outputFile = new File(String.format("%s%s%s%s%s%s%s-translations-%s.properties", basedir, File.separator, product, File.separator, lang, File.separator, product, i));
            Map<String, String> data = new LinkedHashMap<>();

            FileInputStream input = new FileInputStream(file);
            XSSFWorkbook workbook = new XSSFWorkbook(input);
            // Only the sheet that was active when the workbook was saved is read.
            XSSFSheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
            sheet.rowIterator().forEachRemaining(row -> {
                // Rows whose first populated cell is not in column A, including empty rows, are
                // skipped. This means the getCell(0) call below always finds a cell.
                if (row.getFirstCellNum() != 0) {
                    return;
                }
                String key = row.getCell(0).getStringCellValue();
                String value;
                Cell valueCell = row.getCell(2);
                switch (valueCell == null ? Cell.CELL_TYPE_BLANK : valueCell.getCellType()) {
                    case Cell.CELL_TYPE_STRING:
                        value = valueCell.getStringCellValue();
                        break;
                    case Cell.CELL_TYPE_NUMERIC:
                        // Double.toString renders a cell holding 5 as "5.0".
                        value = Double.toString(valueCell.getNumericCellValue());
                        break;
                    default:
                        // Formula, boolean, blank and missing cells give "", so the check below
                        // drops the row.
                        value = "";
                } 
                if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                    // The space before each backslash keeps joined lines apart, because the
                    // properties loader drops leading whitespace on continuation lines, so "a\nb"
                    // loads back as "a b".
                    data.put(key, value.trim().replace("\n", " \\\n"));
                }
            });
            workbook.close();
            input.close();

            // The target folder must already exist. A failed write is ignored and the remaining
            // entries are still attempted.
            BufferedWriter bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile), "UTF-8"));
            data.forEach((k,v)-> {
                try {
                    bf.write(String.format("%s=%s", k, v));
                    bf.newLine();
                } catch (IOException e) {
                    // don't care
                }}
            );
            bf.close();
        }
    }


}
