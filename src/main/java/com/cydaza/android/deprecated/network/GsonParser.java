package com.cydaza.android.deprecated.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Gson for server responses and for what the app keeps in preferences. Dates are read and
 * written as the server sends them, ISO-8601 in UTC, e.g. "2024-01-02T03:04:05Z".
 */
public class GsonParser {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    private static Gson sInstance;

    public static synchronized Gson getInstance() {
        if (sInstance == null) {
            sInstance = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter().nullSafe()).create();
        }
        return sInstance;
    }

    /**
     * A new SimpleDateFormat per call, because Volley parses on several threads at once.
     */
    private static class DateAdapter extends TypeAdapter<Date> {

        private static SimpleDateFormat format() {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format;
        }

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(format().format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                return format().parse(text);
            } catch (ParseException e) {
                throw new JsonParseException(text, e);
            }
        }
    }
}
