/*
 * Converts translation spreadsheets saved as CSV into Java properties files for confluence. The
 * converter lists basedir/csv/confluence/<lang>, parses each file as Excel-style CSV into an
 * ordered key-to-value map, and writes the map as key=value lines to a numbered properties file
 * under basedir/confluence/<lang>.
 */
package com.atlassian.tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.lang3.StringUtils;

public class CSV2Properties {
    public static void main(String... args) throws IOException {
        String basedir = args[0];
        String lang = args[1];
        
        convertCSV2PropertiesForProduct(basedir, lang, "confluence");
    }

    private static void convertCSV2PropertiesForProduct(String basedir, String lang, String product) throws IOException {
        File inputFolder = new File(String.format("%s%scsv%s%s%s%s", basedir, File.separator, File.separator, product, File.separator, lang));
        
        File[] files = inputFolder.listFiles();
        // listFiles returns null when the folder is missing or not a directory, so an unknown
        // language produces no output and no error.
        if (files == null) {
            return;
        }

        for (int i = 0; i < files.length; ++i) {
            File file = files[i];
            // Outputs are numbered by position in the listing: the third file listed becomes
            // confluence-translations-2.properties. The target folder must already exist.
            File outputFile = new File(String.format("%s%s%s%s%s%s%s-translations-%s.properties", basedir, File.separator, product, File.separator, lang, File.separator, product, i));
            // A repeated key keeps its first position but takes the last value.
            Map<String, String> data = new LinkedHashMap<>();

            CSVParser parser = CSVFormat.EXCEL.parse(new FileReader(file));
            parser.getRecords().forEach(e -> {
                String key = e.get(0);
                // Column 0 holds the key and column 3 the value. A record with fewer than four
                // columns, such as a blank line, has no value and is dropped.
                String value = e.size() > 3 ? e.get(3) : "";
                if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
                    // A backslash before each embedded newline continues the value onto the next
                    // line when loaded.
                    data.put(key, value.trim().replace("\n", "\\\n"));
                }
            });
            parser.close();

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
