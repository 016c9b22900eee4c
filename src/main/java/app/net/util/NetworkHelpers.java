/*
 * Static helpers for networking and UI code: setting up OkHttp and Retrofit, building strings and
 * log lines with StringBuilder, reading values from Gson JsonObjects, and small integer and float
 * formulas. The methods share no state and work only on their arguments, though several change a
 * StringBuilder, list, set or map that the caller passes in. Each Kotlin Intrinsics check throws
 * when its value is null, and its label argument names that value in the message. For Retrofit the
 * calls go in order: newClientBuilder, then configureRetrofit, then createService.
 */
package app.net.util;

import android.content.Context;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ReflectionLog;
import app.network.headers.HeaderInterceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pdfjet.PDF;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkHelpers {

  public static OkHttpClient.Builder newClientBuilder(HttpLoggingInterceptor interceptor) {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    // interceptors() is OkHttp's application-interceptor list, so the logging interceptor sees
    // each call once rather than each redirect or retry; the builder is returned unbuilt so that
    // more interceptors can follow.
    clientBuilder.interceptors().add(interceptor);
    return clientBuilder;
  }

  public static Retrofit.Builder configureRetrofit(
      Context context,
      OkHttpClient.Builder clientBuilder,
      OkHttpClient.Builder clientBuilderToBuild,
      Retrofit.Builder builder) {
    HeaderInterceptor headerInterceptor = new HeaderInterceptor(context);
    // The header interceptor goes on clientBuilder, but the client is built from clientBuilderToBuild. It only
    // reaches this client when both arguments are the same builder.
    clientBuilder.interceptors().add(headerInterceptor);
    OkHttpClient client = clientBuilderToBuild.build();
    // client replaces any client set earlier on builder; the Retrofit itself is built later, for
    // example by createService.
    return builder.client(client);
  }

  public static ArrayList addAndPut(
      ArrayList list,
      String value,
      int index,
      HashMap map,
      ArrayList currentList,
      int newCapacity) {
    list.add(value);
    // HashMap.put replaces any list already stored under index, which is autoboxed to an Integer
    // key.
    map.put(index, currentList);
    // The new list starts empty, and a negative newCapacity throws IllegalArgumentException.
    return new ArrayList(newCapacity);
  }

  public static void logWarning(
      int capacity,
      String prefix,
      String suffix,
      String tag) {
    // capacity only presizes the buffer, which grows as needed; a negative value throws
    // NegativeArraySizeException.
    String message = new StringBuilder(capacity)
        .append(prefix)
        .append(suffix)
        .toString();
    Log.w(tag, message);
  }

  public static void logWarningFormatted(
      int capacity,
      String prefix,
      String suffix,
      String extra,
      String tag) {
    String message = new StringBuilder(capacity)
        .append(prefix)
        .append(suffix)
        .append(extra)
        .toString();
    Log.w(tag, message);
  }

  public static void appendAndLog(
      ReflectionLog reflectionLog,
      StringBuilder builder,
      String suffix,
      String tag,
      String errorMsg,
      String result) {
    builder.append(reflectionLog.getCallerMethodName());
    builder.append(suffix);
    String path = builder.toString();
    // Throws when tag is null, with errorMsg used as the parameter name in the message; path comes
    // from toString, so the next check always passes, and the caller's builder keeps the appended
    // text.
    Intrinsics.checkNotNullParameter(tag, errorMsg);
    Intrinsics.checkNotNullParameter(path, result);
  }

  public static void setTextFromKey(
      JsonObject source,
      String key,
      String tag,
      TextView estimateValue) {
    JsonElement element = source.get(key);
    // JsonObject.get gives null for a missing key, and this check turns that into an exception
    // naming tag; a JSON null or a nested object still fails later, in getAsString.
    Intrinsics.checkNotNullExpressionValue(element, tag);
    String estimateStr = element.getAsString();
    estimateValue.setText(estimateStr);
  }

  public static void writeStrings(
      PDF writer,
      String line1,
      String line2,
      String line3) throws IOException {
    writer.append(line1);
    writer.append(line2);
    writer.append(line3);
  }

  public static int hashCombine(String s, int initial, int multiplier) {
    // For "a", whose hashCode is 97, with initial 1 and multiplier 31 the result is (97 + 1) * 31
    // = 3038; larger values wrap on int overflow.
    return (s.hashCode() + initial) * multiplier;
  }

  public static void appendClassName(
      Class clazz,
      StringBuilder builder,
      String suffix) {
    // getName gives the binary name, so a nested class appears with a dollar sign, as in
    // java.util.Map$Entry.
    String name = clazz.getName();
    builder.append(name);
    builder.append(suffix);
  }

  public static void logDebugValue(
      String prefix,
      int value,
      String tag) {
    Log.d(tag, prefix + value);
  }

  /**
   * Each entry is an Object[] holding key, value and index in that order, with index autoboxed to
   * Integer.
   */
  public static void addEntry(
      String key,
      String value,
      int index,
      List list) {
    // The entry's library class could not be identified; the three values are kept together.
    list.add(new Object[] {key, value, index});
  }

  public static void emitConcat(
      String input,
      String suffix,
      FirebaseCrashlytics emitter) {
    String result = input + suffix;
    // FirebaseCrashlytics.log records the text in the custom log that goes out with later crash
    // reports, not as a report by itself.
    emitter.log(result);
  }

  public static void logFragment(
      StringBuilder builder,
      Fragment fragment,
      String tag) {
    // append(Object) writes the fragment's toString, or null for a null fragment.
    builder.append(fragment);
    String message = builder.toString();
    Log.d(tag, message);
  }

  public static void appendChars(
      StringBuilder builder,
      String line1,
      char separator,
      String line2) {
    builder.append(line1);
    builder.append(separator);
    builder.append(line2);
  }

  public static void logVerbose(
      StringBuilder builder,
      String value,
      String tag) {
    builder.append(value);
    String message = builder.toString();
    Log.v(tag, message);
  }

  public static void appendFour(
      StringBuilder builder,
      String line1,
      String line2,
      String line3,
      String line4) {
    builder.append(line1);
    builder.append(line2);
    builder.append(line3);
    builder.append(line4);
  }

  public static void addFourToSet(
      HashSet set,
      String element1,
      String element2,
      String element3,
      String element4) {
    set.add(element1);
    set.add(element2);
    set.add(element3);
    set.add(element4);
  }

  public static void formatToView(
      Object[] values,
      int index,
      String value,
      String label,
      TextView contentView) {
    // value is the format pattern; Arrays.copyOf passes the first index elements and pads with
    // null past values.length, so a pattern with three placeholders and index 2 fails with
    // MissingFormatArgumentException.
    String body = String
        .format(value, Arrays.copyOf(values, index));
    Intrinsics.checkNotNullExpressionValue(body, label);
    contentView.setText(body);
  }

  public static long computeLong(
      long idxParam,
      long entryNumber,
      long offset,
      long entrySize) {
    // For example, idxParam 2, entryNumber 3, offset 1 and entrySize 8 give (2 * 3 + 1) * 8 = 56;
    // overflow wraps without error.
    return (idxParam * entryNumber + offset) * entrySize;
  }

  public static boolean hasText(
      JsonObject response,
      String key,
      String tag,
      String expected) {
    JsonElement element = response.get(key);
    Intrinsics.checkNotNullExpressionValue(element, tag);
    String text = element.getAsString();
    // areEqual is a null-safe equals; a missing key fails at the check above, before any
    // comparison.
    return Intrinsics.areEqual(text, expected);
  }

  public static View inflateView(
      LayoutInflater inflater,
      String tag,
      int layoutRes,
      LinearLayout container,
      boolean attachToRoot,
      String tag2) {
    Intrinsics.checkNotNullParameter(inflater, tag);
    // When attachToRoot is true and a container is given, inflate returns container rather than
    // the root of the new layout.
    View view = inflater.inflate(layoutRes, container, attachToRoot);
    Intrinsics.checkNotNullExpressionValue(view, tag2);
    return view;
  }

  public static IObjectWrapper readBinder(Parcel in) {
    IBinder remote = in.readStrongBinder();
    IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(remote);
    // The parcel is recycled here, so the caller must not touch in afterwards.
    in.recycle();
    return wrapper;
  }

  public static Object createService(
      Retrofit.Builder builder,
      Class clazz) {
    // Each call adds another Gson converter to the caller's builder and builds a new Retrofit;
    // build throws if no base URL was set, and create needs an interface.
    return builder
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(clazz);
  }

  public static String formatInt(
      int capacity,
      String prefix,
      int value) {
    return new StringBuilder(capacity)
        .append(prefix)
        .append(value)
        .toString();
  }

  public static float lerp(
      float numParam,
      float minVal,
      float rangeScale,
      float offset) {
    // Maps numParam from an origin at minVal; for example 5, 0, 2 and 1 give (5 - 0) * 2 + 1 = 11.
    return (numParam - minVal) * rangeScale + offset;
  }

  public static float getFloatValue(
      JsonObject response,
      String primaryKey,
      String label1,
      String nestedKey,
      String label2) {
    JsonElement element = response.get(primaryKey);
    Intrinsics.checkNotNullExpressionValue(element, label1);
    // getAsJsonObject throws IllegalStateException when the primary value is not an object;
    // getAsFloat accepts numbers and numeric strings.
    JsonObject nested = element.getAsJsonObject();
    JsonElement nestedElement = nested.get(nestedKey);
    Intrinsics.checkNotNullExpressionValue(nestedElement, label2);
    return nestedElement.getAsFloat();
  }

  public static String concat3(
      int capacity,
      String part1,
      String part2,
      String part3) {
    return new StringBuilder(capacity)
        .append(part1)
        .append(part2)
        .append(part3)
        .toString();
  }

  public static String appendViewPosition(
      RecyclerView view,
      StringBuilder builder) {
    // RecyclerView's own error label (package-private there), built from its public getters.
    builder.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
    // A null adapter or layout manager is written as null, and the returned text also holds
    // whatever builder contained before.
    return builder.toString();
  }

  public static String appendCallerMessage(
      ReflectionLog reflectionLog,
      StringBuilder builder,
      String first,
      String second) {
    builder.append(reflectionLog.getCallerMethodName());
    builder.append(first);
    builder.append(second);
    return builder.toString();
  }

  public static String translateClassName(
      Class c,
      String errorMsg,
      ReflectionLog reflectionLog) {
    String className = c.getName();
    Intrinsics.checkNotNullExpressionValue(className, errorMsg);
    return reflectionLog.getSimpleName(className);
  }

  public static String concatInt(String a, int b) {
    return a + b;
  }

  public static String concatLong(String a, long b) {
    return a + b;
  }

  /**
   * String concatenation writes a null object as null, so these concat helpers do not throw on
   * null arguments.
   */
  public static String concatUri(String a, Uri b) {
    return a + b;
  }

  public static String concatFragment(
      String a,
      Fragment b,
      String c) {
    return a + b + c;
  }

  public static String concatObject(String a, Object b) {
    return a + b;
  }

  public static String concatStrings(String a, String b) {
    return a + b;
  }

  public static int scaleAndOffset(
      int value,
      int dividend,
      int modulus,
      int offset) {
    // value * dividend is computed first and then truncated toward zero by the division: 7, 3, 2
    // and 1 give 21 / 2 + 1 = 11, and a zero modulus throws ArithmeticException.
    return value * dividend / modulus + offset;
  }

  public static String concat3Strings(String a, String b, String c) {
    return a + b + c;
  }

  public static String appendIntAndString(
      StringBuilder builder,
      int value,
      String suffix) {
    builder.append(value);
    builder.append(suffix);
    // Returns the whole builder text, not only what this call appended.
    return builder.toString();
  }

  public static String appendTwo(
      StringBuilder builder,
      String a,
      String b) {
    builder.append(a);
    builder.append(b);
    return builder.toString();
  }

  public static String appendParserPosition(
      XmlPullParser parser,
      StringBuilder builder,
      String suffix) {
    builder.append(parser.getPositionDescription());
    builder.append(suffix);
    return builder.toString();
  }

  public static StringBuilder newBuilderWithFour(
      int capacity,
      String input,
      String a,
      String b,
      String c) {
    return new StringBuilder(capacity)
        .append(input)
        .append(a)
        .append(b)
        .append(c);
  }

  public static StringBuilder newBuilderFrom(String base) {
    return new StringBuilder().append(base);
  }

  public static StringBuilder newBuilderWithInt(
      String prefix,
      int value,
      String suffix) {
    return new StringBuilder().append(prefix).append(value).append(suffix);
  }

  public static StringBuilder newBuilderFive(
      String a,
      int b,
      String c,
      int d,
      String e) {
    // For "a", 1, "b", 2, "c" the builder holds a1b2c.
    return new StringBuilder()
        .append(a)
        .append(b)
        .append(c)
        .append(d)
        .append(e);
  }

  public static StringBuilder checkedNewBuilder(String text, String errorMsg) {
    // Only checks text for null; text is not appended, and the returned builder is empty.
    Intrinsics.checkNotNullExpressionValue(text, errorMsg);
    return new StringBuilder();
  }

  public static StringBuilder newBuilderPair(String a, String b) {
    return new StringBuilder().append(a).append(b);
  }

  public static int stringLengthPlus(String c, int n) {
    // String.valueOf turns a null c into "null", so null with n 2 gives 4 + 2 = 6.
    int length = String.valueOf(c).length();
    return length + n;
  }

  public static StringBuilder newBuilderTriple(
      String a,
      String b,
      String c) {
    return new StringBuilder().append(a).append(b).append(c);
  }

  public static ArrayList putAndCreateList(
      int key,
      HashMap map,
      ArrayList currentList,
      int newCapacity,
      String element) {
    // Unlike addAndPut, the new list already holds element, and no outer list is touched.
    map.put(key, currentList);
    ArrayList newList = new ArrayList(newCapacity);
    newList.add(element);
    return newList;
  }
}
