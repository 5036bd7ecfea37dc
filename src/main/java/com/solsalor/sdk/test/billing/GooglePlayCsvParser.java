/*
 * Turns a Google Play product CSV stream into GooglePlayProduct objects, one per data line after
 * the header. Each line is first split on commas with escapes kept. Each plain field is then
 * unescaped, and the locale and price fields are split again on semicolons into triples and pairs
 * that feed a builder. A malformed line aborts the whole parse with an exception that names the
 * file and the line number.
 */
package com.solsalor.sdk.test.billing;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class GooglePlayCsvParser {

    private final String fileName;

    public GooglePlayCsvParser(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Reads with the platform default charset and echoes every line to standard output; the first
     * line is always skipped as a header, even if it holds data.
     */
    public Set<GooglePlayProduct> parse(InputStream is) throws Exception {
        Set<GooglePlayProduct> result = new HashSet<>();
        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(streamReader);
        String csvLine;
        int lineNo = 0;
        while (  (csvLine = reader.readLine()) != null) {
            lineNo ++;
            System.out.println(csvLine);
            if (lineNo == 1) {
                System.out.println("Ignoring header line");
                continue;
            }
            String[] tokens = parseCsv(csvLine, ',', '\\', true);
            if (tokens.length != 7) {
                throw new Exception("Malformed Google Play CSV file " + fileName + " at line " + lineNo + ": should have 7 CSV fields but found " + tokens.length);
            }
            // Fields 5 and 7 keep their escapes until they are split on ';' below.
            for (int t = 0; t < tokens.length; t++) {
                if (t != 4 && t != 6) {
                    // Re-splitting one field strips its escapes, e.g. Gold\,Pack becomes
                    // Gold,Pack; index 0 holds the whole field because every remaining comma is
                    // escaped.
                    tokens[t] = parseCsv(tokens[t], ',', '\\')[0];
                }
            }
            GooglePlayProduct.Builder builder = new GooglePlayProduct.Builder()
                .productId(tokens[0])
                .publishedState(tokens[1])
                .purchaseType(tokens[2])
                .autoTranslate(tokens[3]);
            // Locales repeat as locale;title;description, so en_US;Gold;Shiny gold gives one
            // locale, while a count not divisible by three is rejected.
            String[] locales = parseCsv(tokens[4], ';', '\\');
            if (locales.length % 3 != 0) {
                throw new Exception("Malformed Google Play CSV file " + fileName + " at line " + lineNo + ": incomplete product locale");
            }
            for (int localeIndex = 0; localeIndex < locales.length; localeIndex+=3) {
                builder.productLocale(locales[localeIndex], locales[localeIndex + 1], locales[localeIndex + 2]);
            }
            builder.autoFillPrices(tokens[5]);
            // Prices repeat as country;microUnits, e.g. US;990000; the builder converts the amount
            // with Long.valueOf, so a non-numeric amount throws NumberFormatException.
            String[] prices = parseCsv(tokens[6], ';', '\\');
            if (prices.length % 2 != 0) {
                throw new Exception("Malformed Google Play CSV file " + fileName + " at line " + lineNo + ": incomplete localised price");
            }
            for (int priceIndex = 0; priceIndex < prices.length; priceIndex += 2) {
                builder.localisedPrice(prices[priceIndex], prices[priceIndex + 1]);
            }
            // GooglePlayProduct does not override equals, so every row adds its own product even
            // when product IDs repeat.
            result.add(builder.build());

        }
        return result;
    }

    private String[] parseCsv(String input, char fieldSeparator, char escapeCharacter) throws Exception {
        return parseCsv(input, fieldSeparator, escapeCharacter, false);
    }

    /**
     * Splits on fieldSeparator, with escapeCharacter making the next character literal;
     * keepEscapes leaves the escape in the token. At least one token is always returned: empty
     * input gives one empty string, and a trailing separator adds an empty token. A lone escape at
     * the very end throws.
     */
    private String[] parseCsv(String input, char fieldSeparator, char escapeCharacter, boolean keepEscapes) throws Exception {
        List<String> tokens = new ArrayList<>();
        StringBuilder tb = new StringBuilder();
        char[] chars = input.toCharArray();
        for (int i=0; i < chars.length; i++) {
            char ch = chars[i];
            if (ch == escapeCharacter) {
                if (i == chars.length - 1) {
                    throw new Exception("Unexpected escape character " + escapeCharacter);
                }
                i++;
                ch = chars[i];
                if (keepEscapes) {
                    tb.append(escapeCharacter);
                }
                tb.append(ch);
            } else if (ch == fieldSeparator) {
                tokens.add(tb.toString());
                tb.setLength(0);
            } else {
                tb.append(ch);
            }
        }
        tokens.add(tb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }
}
