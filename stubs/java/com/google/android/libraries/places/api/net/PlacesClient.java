// Stand-in for the Places SDK's PlacesClient: answers from the geocoding service (Google's JSON shape).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Predictions are the geocoding results for the query; a fetched place is the location of one of
 * the results this client has seen. Requests run on a background executor and the tasks' listeners
 * on the main thread.
 */
public final class PlacesClient {

    /**
     * Requests go over plain http with no API key. The Places SDK instead talks to Google's Places
     * service with the key given to Places.initialize.
     */
    private static final String GEOCODE_URL = "http://maps.google.com/maps/api/geocode/json?address=%s&language=en";

    private final Executor mExecutor = Executors.newCachedThreadPool();
    private final Map<String, LatLng> mLocations = new ConcurrentHashMap<>();

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return Tasks.call(mExecutor, () -> {
            String query = request.getQuery();
            JSONArray results = new JSONObject(get(String.format(GEOCODE_URL, URLEncoder.encode(query, "UTF-8"))))
                    .getJSONArray("results");
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
                String placeId = result.getString("place_id");
                mLocations.put(placeId, new LatLng(location.getDouble("lat"), location.getDouble("lng")));
                predictions.add(new AutocompletePrediction(placeId, result.getString("formatted_address"), query));
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return Tasks.call(mExecutor, () -> {
            LatLng latLng = mLocations.get(request.getPlaceId());
            if (latLng == null) {
                // Only ids returned by an earlier findAutocompletePredictions on this same client
                // are known, and any other id fails the task. The real client looks up any valid
                // place id from the Places service.
                throw new IllegalArgumentException("Unknown place id: " + request.getPlaceId());
            }
            return new FetchPlaceResponse(new Place(latLng));
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
