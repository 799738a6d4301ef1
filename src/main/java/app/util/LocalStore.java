/*
 * Static helpers shared across the app, in several groups: Javassist descriptor work, WorkManager
 * value conversions, scrollbar math for RecyclerView, pre-API-21 animation support, OkHttp client
 * setup, and Gson-backed JSON files in app-private storage. The descriptor helpers work together.
 * parseType reads one type, parseParameterTypes and parseReturnType build on it, and
 * appendTypeDescriptor and buildMethodDescriptor turn CtClass values back into descriptor strings.
 * buildConstructor emits a constructor body and, when given a wrapped method, calls
 * addWrapperMethod to add a private bridge. The bridge name is cached in hiddenMethods and
 * numbered from uniqueNumberSeed, which is the only mutable static state here. The favorites,
 * favorites_sync and locked files are read by loaders that treat a missing or unreadable file as
 * empty, and are written by savers that delete the file and write the whole map again.
 */
package app.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Property;
import android.util.Xml;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.vectordrawable.graphics.drawable.PathInterpolatorCompat;
import androidx.work.BackoffPolicy;
import androidx.work.ContentUriTriggers;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;

import app.db.channel.SyncDao;
import app.guide.sync.ChannelCountMapTypeToken;
import app.guide.sync.ChannelIndexMapTypeToken;
import app.guide.sync.ChannelMapTypeToken;
import app.model.settings.SyncItem;
import app.net.DohLookup;
import app.text.StringFormatter;
import app.tv.ui.TlsSocketFactory;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.google.gson.Gson;
import com.lordatro.jossstreamtv.R;

import app.model.Platform;
import app.model.StreamWriter;

import javassist.ClassMap;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtPrimitiveType;
import javassist.bytecode.Bytecode;
import javassist.bytecode.AccessFlag;
import javassist.bytecode.ClassFile;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;
import javassist.bytecode.SyntheticAttribute;
import javassist.compiler.JvstCodeGen;

import kotlin.ExceptionsKt;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.ConnectionSpec;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javassist.CannotCompileException;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.DuplicateMemberException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LocalStore {
    /**
     * Bridge method names already added, per class, and the counter that numbers new ones.
     */
    private static final Map<CtClass, Hashtable> hiddenMethods = new java.util.WeakHashMap<>();
    /**
     * Shared by all classes and only ever incremented, so bridge numbers keep rising across
     * classes. The first bridge made in a process is named _added_m$0.
     */
    private static int uniqueNumberSeed;

    /**
     * Float property from 0 to 1 that moves the wrapped point property along a path.
     */
    static final class PathProperty<T> extends Property<T, Float> {
        /**
         * The point property that receives each computed position.
         */
        private final Property<T, PointF> mProperty;
        private final PathMeasure mPathMeasure;
        /**
         * Measured once in the constructor, so set() works from this fixed length.
         */
        private final float mPathLength;
        /**
         * Reused on every set() call to receive x and y from getPosTan, so no array is allocated
         * per frame.
         */
        private final float[] mPosition = new float[2];
        /**
         * The same PointF instance is passed to mProperty on every frame, with only its fields
         * changed.
         */
        private final PointF mPointF = new PointF();
        /**
         * Holds whatever fraction was last passed to set(). get() returns it without reading the
         * target.
         */
        private float mCurrentFraction;

        PathProperty(Property<T, PointF> property, Path path) {
            // The wrapper is registered under the wrapped property's name and reports Float
            // values.
            super(Float.class, property.getName());
            mProperty = property;
            mPathMeasure = new PathMeasure(path, false);
            mPathLength = mPathMeasure.getLength();
        }

        @Override
        public Float get(T object) {
            return mCurrentFraction;
        }

        @Override
        public void set(T target, Float fraction) {
            mCurrentFraction = fraction;
            // Turns the fraction into a distance along the path. With a length of 200, a fraction
            // of 0.5 asks for the point 100 units in. The tangent is not needed, so null is passed
            // for it.
            mPathMeasure.getPosTan(mPathLength * fraction, mPosition, null);
            mPointF.x = mPosition[0];
            mPointF.y = mPosition[1];
            mProperty.set(target, mPointF);
        }
    }

    public static CtClass parseReturnType(String descriptor, ClassPool pool) throws NotFoundException {
        // Finds the character with code 41, ')', which ends the parameter list. A descriptor
        // without it, such as a plain field type, gives null.
        int start = descriptor.indexOf(41);
        if (start < 0)
            return null;
        else {
            CtClass[] type = new CtClass[1];
            // Parses the single type after ')'. For "(I)Ljava/lang/String;" parsing starts at
            // index 3 and yields java.lang.String. If that character is unknown, parseType returns
            // -1, type[0] stays null and null is returned.
            parseType(pool, descriptor, start + 1, type, 0);
            return type[0];
        }
    }

    public static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
        // getConfig() can return null, so ARGB_8888 is used instead. rotateBitmap relies on this
        // to hand a non-null config to the pool and to createBitmap.
        return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
    }

    public static BackoffPolicy backoffPolicyFromInt(int value) {
        // Integer codes map as 0 to EXPONENTIAL and 1 to LINEAR. Any other value throws, and the
        // message includes that value.
        if (value != 0) {
            if (value == 1) {
                return BackoffPolicy.LINEAR;
            } else {
                throw new IllegalArgumentException(StringFormatter.concatIntSuffix("Could not convert ", value, " to BackoffPolicy"));
            }
        } else {
            return BackoffPolicy.EXPONENTIAL;
        }
    }

    public static NetworkType networkTypeFromInt(int value) {
        // Codes run 0 to 4: NOT_REQUIRED, CONNECTED, UNMETERED, NOT_ROAMING and METERED. Anything
        // else throws IllegalArgumentException.
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value == 4) {
                            return NetworkType.METERED;
                        } else {
                            throw new IllegalArgumentException(StringFormatter.concatIntSuffix("Could not convert ", value, " to NetworkType"));
                        }
                    } else {
                        return NetworkType.NOT_ROAMING;
                    }
                } else {
                    return NetworkType.UNMETERED;
                }
            } else {
                return NetworkType.CONNECTED;
            }
        } else {
            return NetworkType.NOT_REQUIRED;
        }
    }

    public static WorkInfo.State workStateFromInt(int value) {
        // Codes 0 to 5 map to ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED and CANCELLED, the
        // reverse of stateToInt. For example 3 gives FAILED, and stateToInt(FAILED) gives 3 back.
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        if (value != 4) {
                            if (value == 5) {
                                return WorkInfo.State.CANCELLED;
                            } else {
                                throw new IllegalArgumentException(StringFormatter.concatIntSuffix("Could not convert ", value, " to State"));
                            }
                        } else {
                            return WorkInfo.State.BLOCKED;
                        }
                    } else {
                        return WorkInfo.State.FAILED;
                    }
                } else {
                    return WorkInfo.State.SUCCEEDED;
                }
            } else {
                return WorkInfo.State.RUNNING;
            }
        } else {
            return WorkInfo.State.ENQUEUED;
        }
    }

    public static boolean isNullOrEmpty(CharSequence value) {
        // The null check runs first, so a null value never reaches length().
        return value == null || value.length() == 0;
    }

    public static boolean isPrivate(int flags) {
        // Tests only the PRIVATE bit of a JVM access-flag word, so flags holding PRIVATE and
        // STATIC together still give true.
        return (flags & AccessFlag.PRIVATE) != 0;
    }

    public static boolean isPrivateField(int flags) {
        // Performs the same bit test as isPrivate, applied to field access flags.
        return (flags & AccessFlag.PRIVATE) != 0;
    }

    public static /* varargs */ boolean anyRunning(Animatable ... animations) {
        // Stops at the first running animation. An empty argument list gives false.
        for (Animatable animation: animations) {
            if (animation.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStatic(int flags) {
        // True when the STATIC bit is set, whatever other access bits are present.
        return (flags & AccessFlag.STATIC) != 0;
    }

    @NotNull
    public static final <T> List<T> toSingletonList(T value) {
        // The list is immutable and holds exactly one element. Collections.singletonList accepts
        // null, giving a list containing null.
        List raw = Collections.singletonList(value);
        Intrinsics.checkExpressionValueIsNotNull(raw, "java.util.Collections.singletonList(element)");
        return raw;
    }

    public static Interpolator loadInterpolator(Context context, int id) {
        // From API 21 the framework inflates any interpolator id. Below that, the three material
        // ids are answered with the androidx classes without reading resources, and any other id
        // is parsed from its XML with parseInterpolator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return AnimationUtils.loadInterpolator(context, id);
        } else {
            XmlResourceParser parser = null;
            Interpolator interpolator;
            if (id == android.R.interpolator.fast_out_linear_in) {
                interpolator = new FastOutLinearInInterpolator();
                return interpolator;
            } else if (id == android.R.interpolator.fast_out_slow_in) {
                interpolator = new FastOutSlowInInterpolator();
                return interpolator;
            } else if (id == android.R.interpolator.linear_out_slow_in) {
                interpolator = new LinearOutSlowInInterpolator();
                return interpolator;
            } else {
                Interpolator parsed;
                try {
                    // getAnimation opens the XML for the id. Parse and IO failures both become
                    // Resources.NotFoundException naming the id in hex, with the original error
                    // kept as its cause.
                    parser = context.getResources().getAnimation(id);
                    context.getResources();
                    context.getTheme();
                    parsed = parseInterpolator(context, parser);
                } catch (XmlPullParserException xmlError) {
                    Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
                    notFound.initCause(xmlError);
                    throw notFound;
                } catch (IOException ioError) {
                    Resources.NotFoundException notFound = new Resources.NotFoundException("Can't load animation resource ID #0x" + Integer.toHexString(id));
                    notFound.initCause(ioError);
                    throw notFound;
                } finally {
                    // The finally block closes the parser whether parsing succeeded or threw.
                    if (parser != null) {
                        parser.close();
                    }

                }

                return parsed;
            }
        }
    }

    public static Bytecode buildConstructor(CtClass declaring, ClassFile classFile, int kind, CtMethod wrappedMethod, CtClass[] paramTypes)
            throws CannotCompileException {
        // Builds the bytecode for one constructor. Local slots are 1 for this plus one per
        // parameter, or two for long and double, so (int, long, String) gives 1 + 1 + 2 + 1 = 5.
        // kind 0 calls the superclass no-argument constructor. kind 2 forwards the parameters
        // unchanged to the superclass constructor with the same descriptor. Any other kind packs
        // them into an Object[] and calls a superclass constructor that takes Object[].
        CtClass voidType = CtClass.voidType;
        int superClassIndex = classFile.getSuperclassId();
        Bytecode code = new Bytecode(classFile.getConstPool(), 0, 0);
        int slots;
        if (paramTypes != null) {
            CtClass doubleType = CtClass.doubleType;
            CtClass longType = CtClass.longType;
            slots = 1;
            for (CtClass paramType : paramTypes) {
                if (paramType != doubleType && paramType != longType) {
                    ++slots;
                } else {
                    slots += 2;
                }
            }
        } else {
            slots = 1;
        }

        // Set before any code is added, from the slot count computed above.
        code.setMaxLocals(slots);
        code.addAload(0);
        int stack;
        if (kind == 0) {
            // Only this is on the operand stack for the no-argument super call, so the stack depth
            // is 1.
            code.addInvokespecial(false, superClassIndex, "<init>", "()V");
            stack = 1;
        } else {
            int offset;
            if (kind == 2) {
                if (paramTypes != null) {
                    slots = paramTypes.length;
                    offset = 0;

                    for (stack = 0; stack < slots; ++stack) {
                        // addLoad returns the slot width it loaded, 1 or 2, so offset ends as the
                        // total width of the parameters. The stack needs that plus one for this.
                        offset += code.addLoad(offset + 1, paramTypes[stack]);
                    }
                } else {
                    offset = 0;
                }

                stack = offset + 1;
                code.addInvokespecial(false, superClassIndex, "<init>", buildMethodDescriptor(voidType, paramTypes));
            } else {
                // compileParameterList returns the stack depth it used to build the Object[]. The
                // stack needs at least 2, for this and the array reference.
                offset = JvstCodeGen.compileParameterList(code, paramTypes, 1);
                stack = offset;
                if (offset < 2) {
                    stack = 2;
                }

                code.addInvokespecial(false, superClassIndex, "<init>", "([Ljava/lang/Object;)V");
            }
        }

        if (wrappedMethod == null) {
            // With no wrapped method the constructor ends right after the super call.
            code.addOpcode(Opcode.RETURN);
        } else {
            // A bridge cannot be added to a primitive or array class, so this check runs before
            // any bytecode for the bridge call is emitted.
            if (declaring.isPrimitive() || declaring.isArray()) {
                throw new CannotCompileException(StringFormatter.newBuilder("bad declaring class").append(declaring.getName()).toString());
            }

            code.addAload(0);
            // Packs the parameters into an Object[] again, this time as the argument to the bridge
            // method.
            slots = JvstCodeGen.compileParameterList(code, paramTypes, 1);
            // The wrapped method must take Object[] and return Object. The check runs before
            // addWrapperMethod, so no bridge is added for a wrong signature.
            if (!"([Ljava/lang/Object;)Ljava/lang/Object;".equals(wrappedMethod.getMethodInfo2().getDescriptor())) {
                throw new CannotCompileException(StringFormatter.newBuilder("wrapped method with a bad signature: ")
                        .append(wrappedMethod.getDeclaringClass().getName()).append('.').append(wrappedMethod.getName())
                        .toString());
            }

            String bridgeName;
            try {
                // BadBytecode is rethrown as CannotCompileException, so callers only need to
                // handle one exception type.
                bridgeName = addWrapperMethod(declaring, classFile, wrappedMethod);
            } catch (BadBytecode badBytecode) {
                throw new CannotCompileException(badBytecode);
            }

            // A null CtClass makes javassist refer to the class being built, so the private bridge
            // on this same class is invoked.
            code.addInvokespecial((CtClass) null, bridgeName, "([Ljava/lang/Object;)Ljava/lang/Object;");
            CtPrimitiveType primitiveType = (CtPrimitiveType) voidType;
            if (primitiveType != voidType) {
                String wrapperName = primitiveType.getWrapperName();
                code.addCheckcast(wrapperName);
                code.addInvokevirtual(wrapperName, primitiveType.getGetMethodName(), primitiveType.getGetMethodDescriptor());
            }

            // The return opcode is taken from the void type.
            code.addOpcode(primitiveType.getReturnOp());
            // The final stack depth is the larger of the depth needed for the super call and the
            // depth needed to build the bridge's arguments, and it is never below 2.
            if (slots < 2) {
                slots = 2;
            }

            if (stack < slots) {
                stack = slots;
            }
        }

        code.setMaxStack(stack);
        return code;
    }


    public static final int floorMod(int dividend, int divisor) {
        // Only a negative remainder is shifted up, so floorMod(-7, 3) gives -1 + 3 = 2. For a
        // positive divisor the result always lies between 0 and divisor - 1. A divisor of 0 throws
        // ArithmeticException.
        int remainder = dividend % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    public static int countParameters(String desc) {
        int num = 0;
        // Counting starts at index 1, just after '('. For "(I[JLjava/lang/String;)V" the result is
        // 3.
        int i = 1;

        while (true) {
            char type = desc.charAt(i);
            if (type == ')') {
                return num;
            }

            // Array prefixes are skipped, so an array of any depth counts as a single parameter.
            while (type == '[') {
                ++i;
                type = desc.charAt(i);
            }

            if (type == 'L') {
                // 59 is ';'. If indexOf finds nothing it returns -1, the +1 turns that into 0, and
                // the check below throws. A descriptor with no ')' ends in
                // StringIndexOutOfBoundsException from charAt.
                i = desc.indexOf(59, i) + 1;
                if (i <= 0) {
                    throw new IndexOutOfBoundsException("bad descriptor");
                }
            } else {
                ++i;
            }

            ++num;
        }
    }


    public static String toDescriptor(CtClass type) {
        // Examples: int gives "I", String gives "Ljava/lang/String;", and String[] gives
        // "[Ljava/lang/String;".
        StringBuffer sbuf = new StringBuffer();
        appendTypeDescriptor(sbuf, type);
        return sbuf.toString();
    }

    public static String buildMethodDescriptor(CtClass ret, CtClass[] params) {
        // Null params gives "()". A null ret leaves the return part empty. For example, void with
        // a single int gives "(I)V".
        StringBuffer sbuf = new StringBuffer();
        sbuf.append('(');
        if (params != null)
            for (CtClass type : params) {
                appendTypeDescriptor(sbuf, type);
            }
        sbuf.append(')');
        if (ret != null)
            appendTypeDescriptor(sbuf, ret);
        return sbuf.toString();
    }

    /**
     * From API 21 ObjectAnimator follows the Path directly. Below it, a float animated from 0 to 1
     * drives the PathProperty wrapper built from property and path.
     */
    public static <T> ObjectAnimator createPathAnimator(T target, Property<T, PointF> property, Path path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With a null converter the animator passes each point on the path straight to the
            // PointF property.
            return ObjectAnimator.ofObject(target, property, null, path);
        } else {
            PathProperty<T> pathProperty = new PathProperty<>(property, path);
            // The animator drives the float from 0 to 1, and PathProperty.set turns each value
            // into a point along the path.
            return ObjectAnimator.ofFloat(target, pathProperty, new float[]{0.0F, 1.0F});
        }
    }

    public static boolean requiresRequestBody(String method) {
        // The comparison is exact and case-sensitive. Every method other than "GET" and "HEAD",
        // including "get", DELETE and OPTIONS, returns true.
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static int readInt(byte[] b, int i) {
        // Reads four bytes big-endian, masking each byte so it is not sign-extended. Bytes 0, 0,
        // 1, 2 give 258. The array must hold the indexes i through i + 3.
        return ((0xFF & b[i]) << 24) | ((0xFF & b[i + 1]) << 16) |
                ((0xFF & b[i + 2]) << 8) | (0xFF & b[i + 3]);
    }

    public static int readShort(byte[] b, int i) {
        // The high byte is not masked, so it is sign-extended. Bytes 0xFF and 0x10 give -240,
        // where readUnsignedShort gives 65296.
        return (b[i] << 8) | (0xFF & b[i + 1]);
    }

    @NotNull
    public static final String readAll(@NotNull Reader reader) throws IOException {
        // Reads in 8 KiB chunks until read() returns -1. An empty reader gives "". The reader is
        // not closed, so the caller keeps ownership of it.
        int chunkSize = 8 * 1024;
        StringWriter writer = new StringWriter();
        char[] buffer = new char[chunkSize];

        for(int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
            writer.write(buffer, 0, read);
        }

        String text = writer.toString();
        Intrinsics.checkExpressionValueIsNotNull(text, "buffer.toString()");
        return text;
    }


    public static int readUnsignedShort(byte[] b, int i) {
        // Both bytes are masked, so the result is always between 0 and 65535.
        return ((0xFF & b[i]) << 8) | (0xFF & b[i + 1]);
    }

    public static <T> ArrayList<T> removeOrNull(ArrayList<T> list, T element) {
        // Only the first element equal to element is removed. The result is null when the list was
        // null or is empty after the removal, so the caller must keep the returned value.
        ArrayList<T> result = list;
        if(list != null) {
            list.remove(element);
            result = list;
            if(list.isEmpty()) {
                result = null;
            }
        }

        return result;
    }

    /**
     * The JSON file maps each name to the number of update rounds in which it has been absent from
     * values. Names in values are reset to 0. Every other stored name has its count raised by one
     * and is kept while the count stays below extendTTL. With extendTTL 3, a stored 1 becomes 2
     * and is kept, while a stored 2 becomes 3 and is dropped. The returned key set holds the
     * current names plus the absent names still kept.
     */
    public static Set<String> updateFavorites(Context context, Set<String> values, int extendTTL) throws IOException {
        HashMap<String, Integer> freshCounts = new HashMap<>();
        HashMap<String, Integer> channelCountMap = null;

        Type type = new ChannelCountMapTypeToken().getType();

        try (FileInputStream is = context.openFileInput("favorites.json")) {
            try (Reader reader = new InputStreamReader(is)) {
                // Gson returns null for an empty file, which the null check below replaces with an
                // empty map.
                channelCountMap = (new Gson()).fromJson(reader, type);
            }
        } catch (IOException ioException) {
            // a missing or unreadable file starts from an empty map
        }
        if (channelCountMap == null) {
            channelCountMap = new HashMap<>();
        }

        for (String channelName : values) {
            freshCounts.put(channelName, 0);
            // Current names are removed from the stored map first, so the loop below does not
            // raise their counts.
            channelCountMap.remove(channelName);
        }

        for (String key : channelCountMap.keySet()) {
            Integer count = channelCountMap.get(key);
            count += 1;
            if (count < extendTTL) {
                freshCounts.put(key, count);
            }
        }

        String jsonString = (new Gson()).toJson(freshCounts);

        try {
            // The file is deleted before it is written, and a failed delete is ignored. An
            // IOException from the write reaches the caller.
            context.deleteFile("favorites.json");
        } catch (Exception ignored) {
        }
        try (FileOutputStream fos = context.openFileOutput("favorites.json", Context.MODE_PRIVATE)) {
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos)) {
                outputStreamWriter.write(jsonString);
            }
        }
        return freshCounts.keySet();
    }

    public static <T> ArrayList<T> addUnique(ArrayList<T> list, T element) {
        // A new list is created when list is null, so callers must store the returned list.
        // contains() uses equals, so an equal element is not added twice.
        ArrayList<T> result = list;
        if(list == null) {
            result = new ArrayList<>();
        }

        if(!result.contains(element)) {
            result.add(element);
        }

        return result;
    }

    public static String replaceClassInDescriptor(String desc, String oldName, String newName) {
        // oldName must be in internal form, using '/'. Only a whole "L<oldName>;" is replaced,
        // because the character after the name must be ';'. With old "p/A" and new "q/C",
        // "(Lp/A;Lp/AB;)V" gives "(Lq/C;Lp/AB;)V". The first reference matches, with ';' at index
        // 5. The second one has 'B' at index 10, so the scan jumps past its ';' to index 12.
        if (desc.indexOf(oldName) < 0)
            return desc;

        int i;
        StringBuffer newdesc = new StringBuffer();
        int pos = 0;
        int head = 0;
        int nameLen = oldName.length();
        // 76 is 'L' and 59 is ';'. After a non-matching 'L' the scan skips to just past the next
        // ';', so an 'L' inside a class name is never taken as the start of a type.
        while ((i = desc.indexOf(76, pos)) >= 0) {
            if (desc.startsWith(oldName, i + 1)
                    && desc.charAt(i + 1 + nameLen) == ';') {
                newdesc.append(desc.substring(head, i));
                newdesc.append('L').append(newName).append(';');
                // The length of "L" and ";" added to nameLen moves head just past the replaced
                // reference.
                head = i + nameLen + 2;
                pos = head;
            }
            else {
                pos = desc.indexOf(59, i) + 1;
                if (pos < 1)
                    break;
            }
        }

        if (head == 0)      // no replacement
            return desc;
        else {
            int len = desc.length();
            if (head < len)
                newdesc.append(desc.substring(head, len));

            return newdesc.toString();
        }
    }

    public static final <T> boolean addAllTo(@NotNull Collection<? super T> target, @NotNull Iterable<? extends T> elements) {
        // Collection arguments are added with one addAll call. Any other Iterable is added one
        // element at a time. The result is true when at least one add changed target, so adding
        // only duplicates to a Set gives false.
        if (elements == null) {
            Intrinsics.checkParameterIsNotNull(elements, "elements");
            throw null;
        } else {
            boolean changed;
            Iterator<? extends T> iterator;
            if (elements instanceof Collection) {
                changed = target.addAll((Collection)elements);
            } else {
                boolean modified = false;

                boolean added;
                for(iterator = elements.iterator(); iterator.hasNext(); modified |= added) {
                    T element = iterator.next();
                    added = target.add(element);
                }

                changed = modified;
            }

            return changed;
        }
    }

    public static String remapDescriptor(String desc, Map map) {
        // Each "L...;" name is looked up in map using internal names. Matched names are replaced
        // and the rest are kept. With {"p/A": "q/B"}, "(Lp/A;I)Lp/A;" gives "(Lq/B;I)Lq/B;". Map
        // values are cast to String.
        if (map == null)
            return desc;

        int i, j;
        StringBuffer newdesc = new StringBuffer();
        int pos = 0;
        int head = 0;
        while ((i = desc.indexOf('L', pos)) >= 0
                && (j = desc.indexOf(';', i)) >= 0) {
            // pos always moves past the ';', whether or not the name was mapped, so every
            // reference is checked exactly once.
            pos = j + 1;
            String name = desc.substring(i + 1, j);
            String name2 = (String)map.get(name);
            if (name2 != null) {
                newdesc.append(desc.substring(head, i));
                newdesc.append('L').append(name2).append(';');
                head = pos;
            }
        }

        if (head == 0)      // no replacement
            return desc;
        else {
            int len = desc.length();
            if (head < len)
                newdesc.append(desc.substring(head, len));

            return newdesc.toString();
        }
    }

    /**
     * Returns the name of a private bridge method on cf that forwards to wrappedMethod. The bridge
     * is created at most once per wrapped method, and later calls reuse the name cached in
     * hiddenMethods.
     */
    public static String addWrapperMethod(CtClass clazz, ClassFile cf,
                                          CtMethod wrappedMethod) throws BadBytecode, DuplicateMemberException {
        // The per-class table is created the first time a class is seen.
        if (hiddenMethods.get(clazz) == null)
            hiddenMethods.put(clazz, new Hashtable());

        Hashtable bridges = hiddenMethods.get(clazz);
        String bridgeName = (String)bridges.get(wrappedMethod);
        if (bridgeName == null) {
            while (true) {
                // The counter advances on every attempt, so a name skipped because cf already has
                // it is never tried again.
                bridgeName = StringFormatter.newBuilder("_added_m$").append(uniqueNumberSeed++).toString();
                // Each candidate name is checked against cf, so the chosen name never clashes with
                // a method cf already has.
                if (cf.getMethod(bridgeName) == null)
                    break;
            }

            ClassMap body = new ClassMap();
            // References in the copied code to the wrapped method's declaring class are redirected
            // to clazz.
            body.put(wrappedMethod.getDeclaringClass().getName(), clazz.getName());
            // Copies the wrapped method's code into a new method under the bridge name, using cf's
            // constant pool.
            MethodInfo minfo = new MethodInfo(cf.getConstPool(), bridgeName, wrappedMethod.getMethodInfo2(), body);
            // Clears public and protected and sets private.
            minfo.setAccessFlags(minfo.getAccessFlags() & ~(AccessFlag.PUBLIC | AccessFlag.PROTECTED) | AccessFlag.PRIVATE);
            minfo.addAttribute(new SyntheticAttribute(cf.getConstPool()));
            cf.addMethod(minfo);
            // The name is cached only after cf.addMethod succeeds, so a DuplicateMemberException
            // leaves no cache entry.
            bridges.put(wrappedMethod, bridgeName);
        }

        return bridgeName;
    }

    public static String buildUrlWithQuery(HttpUrl url) {
        String urlString = url.encodedPath();
        String queryString = url.encodedQuery();

        if (queryString != null) {
            urlString += "?" + queryString;
        }

        return urlString;
    }

    @NotNull
    public static final <T> List<T> asList(@NotNull T[] array) {
        if (array == null) {
            Intrinsics.checkParameterIsNotNull(array, "$this$asList");
            throw null;
        } else {
            // The list is backed by array. Writes through set() reach the array, and the size is
            // fixed.
            List list = Arrays.asList(array);
            Intrinsics.checkExpressionValueIsNotNull(list, "ArraysUtilJVM.asList(this)");
            return list;
        }
    }

    public static Bitmap rotateBitmap(Bitmap toRotate, BitmapPool pool, int orientation) {
        Matrix matrix = new Matrix();
        // The switch covers each EXIF orientation other than the normal one. Any other value
        // leaves the matrix as the identity.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                break;
            default:
                // Do nothing.
        }
        if (matrix.isIdentity()) {
            // With nothing to change, the same bitmap is returned without copying.
            return toRotate;
        }
        RectF newRect = new RectF(0, 0, toRotate.getWidth(), toRotate.getHeight());
        // mapRect gives the bounding box after the transform. A 100x50 bitmap rotated by 90 spans
        // x from -50 to 0 and y from 0 to 100, so the result is 50x100.
        matrix.mapRect(newRect);
        int newWidth = Math.round(newRect.width());
        int newHeight = Math.round(newRect.height());

        Bitmap.Config config = getConfigOrDefault(toRotate);
        // A pooled bitmap of the right size and config is reused when one exists. Otherwise a new
        // bitmap is allocated.
        Bitmap result = pool.get(newWidth, newHeight, config);
        if (result == null) {
            result = Bitmap.createBitmap(newWidth, newHeight, config);
        }
        // Shifts the transformed image back to the origin. In the 90-degree example that moves it
        // 50 to the right so it lands inside result.
        matrix.postTranslate(-newRect.left, -newRect.top);

        Canvas canvas = new Canvas(result);
        // Dithering and bitmap filtering smooth the resampled pixels. The source bitmap is not
        // recycled here.
        Paint paint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toRotate, matrix, paint);

        return result;
    }

    public static ContentUriTriggers parseUriList(byte[] val) {
        // The byte format is an int count followed, for each entry, by a UTF string URI and a
        // boolean that is passed to add() as the second argument. Null bytes or a count of 0 or
        // below give empty triggers.
        ContentUriTriggers triggers = new ContentUriTriggers();

        if (val == null) {
            return triggers;
        }

        ByteArrayInputStream inStream = new ByteArrayInputStream(val);
        ObjectInputStream dataInStream = null;
        try {
            // ObjectInputStream reads a stream header in its constructor, so the bytes must come
            // from an ObjectOutputStream.
            dataInStream = new ObjectInputStream(inStream);
            int count = dataInStream.readInt();
            while (count > 0) {
                String uriString = dataInStream.readUTF();
                boolean isDesc = dataInStream.readBoolean();
                Uri uri = Uri.parse(uriString);
                triggers.add(uri, isDesc);
                count--;
            }
        } catch (IOException iOException) {
            // An IOException is printed and parsing stops, so the entries read before the error
            // are still returned.
            iOException.printStackTrace();
        } finally {
            if (dataInStream != null) {
                try {
                    dataInStream.close();
                } catch (IOException iOEx) {
                    iOEx.printStackTrace();
                }
            }
            try {
                inStream.close();
            } catch (IOException inException) {
                inException.printStackTrace();
            }
        }
        return triggers;
    }

    @NotNull
    public static final List<Throwable> unrollCauses(@NotNull Throwable throwable) {
        if (throwable == null) {
            Intrinsics.checkParameterIsNotNull(throwable, "$this$safeUnrollCauses");
            throw null;
        } else {
            // Walks the getCause() chain starting with throwable itself. The LinkedHashSet keeps
            // that order and ends the walk when a throwable repeats, so a cycle A to B to A gives
            // [A, B].
            LinkedHashSet causes = new LinkedHashSet();
            Throwable cause = throwable;

            for (; cause != null; cause = cause.getCause()) {
                if (!causes.add(cause)) {
                    break;
                }
            }

            List result = CollectionsKt.toList((Set)causes);
            return result;
        }
    }

    public static final void closeWithSuppressed(@Nullable Closeable closeable, @Nullable Throwable cause) {
        // With no cause, an error from close() propagates, rethrown unchecked. With a cause, a
        // close error is added to it as suppressed and swallowed, and the caller rethrows the
        // cause. A null closeable does nothing.
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable closeError) {
                        ExceptionsKt.addSuppressed(cause, closeError);
                    }
                }

            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @NotNull
    public static final String joinErrorTypes(@NotNull Set<? extends Platform> errorTypes) {
        if (errorTypes == null) {
            Intrinsics.checkParameterIsNotNull(errorTypes, "errorTypes");
            throw null;
        } else {
            String joined;
            String accumulator;
            if (errorTypes.isEmpty()) {
                joined = "";
            } else {
                // The set's own size is used as the initial list capacity.
                Collection descriptions = (Collection)(new ArrayList(collectionSizeOrDefault(errorTypes, 10)));
                Iterator iterator = errorTypes.iterator();

                while(iterator.hasNext()) {
                    Platform errorType = (Platform)iterator.next();
                    String description = errorType.key;
                    descriptions.add(description);
                }

                List list = (List)descriptions;
                Iterator listIterator = list.iterator();
                if (!listIterator.hasNext()) {
                    throw new UnsupportedOperationException("Empty collection can't be reduced.");
                }

                accumulator = (String)listIterator.next();

                while(listIterator.hasNext()) {
                    String next = (String)listIterator.next();
                    // Each step builds a new string from the accumulator and ",next".
                    StringBuilder builder = (new StringBuilder()).append(accumulator);
                    String suffix = ',' + next;
                    accumulator = builder.append(suffix).toString();
                }

                joined = accumulator;
            }

            return joined;
        }
    }

    public static final <T> int collectionSizeOrDefault(@NotNull Iterable<? extends T> iterable, int defaultSize) {
        if (iterable == null) {
            Intrinsics.checkParameterIsNotNull(iterable, "$this$collectionSizeOrDefault");
            throw null;
        } else {
            // A Collection reports its real size. Any other Iterable gets defaultSize, which
            // callers use as a capacity hint.
            boolean isCollection = iterable instanceof Collection;
            int size;
            if (isCollection) {
                size = ((Collection) iterable).size();
            } else {
                size = defaultSize;
            }

            return size;
        }
    }

    @NotNull
    public static final byte[] toByteArray(@NotNull StreamWriter.Streamable streamable) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes;
            try {
                // PrintWriter on an OutputStream encodes with the platform default charset. The
                // BufferedWriter holds up to 8192 chars before they reach baos.
                StreamWriter jsonStream = new StreamWriter(new BufferedWriter(new PrintWriter(baos), 8192));
                try {
                    streamable.toStream(jsonStream);
                } catch (Throwable error) {
                    // If toStream fails, a failure to close the writer is attached to that error
                    // as suppressed, and the original error is rethrown.
                    closeWithSuppressed(jsonStream, error);
                    throw error;
                }
                // The writer is closed before baos is read, so characters still buffered have been
                // passed on before the array is taken.
                closeWithSuppressed(jsonStream, null);
                bytes = baos.toByteArray();
                Intrinsics.checkExpressionValueIsNotNull(bytes, "baos.toByteArray()");
            } catch (Throwable error) {
                closeWithSuppressed(baos, error);
                throw error;
            }

            // Closing a ByteArrayOutputStream has no effect on the bytes already taken.
            closeWithSuppressed(baos, null);
            Intrinsics.checkExpressionValueIsNotNull(bytes, "ByteArrayOutputStream().\u2026 baos.toByteArray()\n    }");
            return bytes;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Starts from the stored map keyed by item name, then puts every entry from freshList under
     * its itemName. Fresh entries replace stored ones, stored entries missing from freshList stay,
     * and a later duplicate itemName wins. Nothing is written here. saveSyncedFavorites writes the
     * file.
     */
    public static HashMap<String, SyncItem> loadSyncedFavorites(Context context, List<SyncItem> freshList) {
        Type type = new ChannelMapTypeToken().getType();

        HashMap<String, SyncItem> favorites = new HashMap<>();

        try (FileInputStream is = context.openFileInput("favorites_sync.json")) {
            try (Reader reader = new InputStreamReader(is)) {
                favorites = (new Gson()).fromJson(reader, type);
            }
        } catch (IOException ignored) {
        }
        if (favorites == null) {
            favorites = new HashMap<>();
        }
        for (SyncItem entry : freshList) {
            favorites.put(entry.itemName, entry);
        }
        return favorites;
    }

    @NotNull
    public static final <T> Set<T> toSingletonSet(T value) {
        // The set is immutable and holds exactly one element.
        Set raw = Collections.singleton(value);
        Intrinsics.checkExpressionValueIsNotNull(raw, "java.util.Collections.singleton(element)");
        return raw;
    }

    /**
     * Every name in channelList is set to 0, replacing any stored value. Stored names not in the
     * list keep their values. The map is not saved here.
     */
    public static HashMap<String, Integer> loadLockedMap(Context context, List<String> channelList) {
        Type type = new ChannelIndexMapTypeToken().getType();

        HashMap<String, Integer> lockedMap = new HashMap<>();

        try (FileInputStream is = context.openFileInput("locked.json")) {
            try (Reader reader = new InputStreamReader(is)) {
                lockedMap = (new Gson()).fromJson(reader, type);
            }
        } catch (IOException ignored) {
        }
        if (lockedMap == null) {
            lockedMap = new HashMap<>();
        }
        for (String entry : channelList) {
            lockedMap.put(entry, 0);
        }
        return lockedMap;
    }

    public static final char singleChar(@NotNull char[] chars) {
        // Exactly one element is required. An empty array throws NoSuchElementException, and two
        // or more throw IllegalArgumentException.
        int length = chars.length;
        char single;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        } else if(length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        } else {
            single = chars[0];
            return single;
        }
    }

    /**
     * Returns 0 when there are no children, when state.getItemCount() is 0 or when either child is null.
     * Without smooth scrolling it counts items from startChild to endChild inclusive, so positions
     * 3 and 7 give 5. With it, the result is the pixel distance between the two children, capped
     * at orientationHelper.getTotalSpace().
     */
    public static int computeScrollOffset(RecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        int extent = 0;
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            if (!smoothScrollbarEnabled) {
                // The absolute difference makes the order of the two children irrelevant.
                extent = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
                return extent;
            } else {
                // The difference runs from the start edge of startChild to the end edge of
                // endChild, including decorations.
                int distance = orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild);
                extent = orientationHelper.getTotalSpace();
                return Math.min(extent, distance);
            }
        } else {
            return 0;
        }
    }

    public static void startAll(Animatable ... animations) {
        // Starts each animatable in argument order. An exception from one stops the rest.
        for (Animatable animation: animations) {
            animation.start();
        }
    }

    /**
     * Same guards returning 0. Counts the items before the first laid-out one, or after the last
     * one when reverseLayout is set. With state.getItemCount() 100 and positions 10 to 14, that is 10, or 100
     * - 14 - 1 = 85 when reversed.
     */
    public static int computeScrollExtent(RecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled, boolean reverseLayout) {
        int itemsBefore = 0;
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            // The lower and higher positions are taken whichever child comes first.
            int minPosition = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            int maxPosition = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
            if(reverseLayout) {
                itemsBefore = Math.max(0, state.getItemCount() - maxPosition - 1);
            } else {
                itemsBefore = Math.max(0, minPosition);
            }

            if(smoothScrollbarEnabled) {
                float laidOutArea = (float)Math.abs(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild));
                float itemRange = (float)(Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1);
                float before = (float)itemsBefore;
                // Converts the item count to pixels using the average child size of the laid-out
                // span, then adds orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startChild). For 500
                // pixels over 5 items that is 100 per item, so 10 items give 1000 plus that term.
                itemsBefore = Math.round(before * (laidOutArea / itemRange) + (float)(orientationHelper.getStartAfterPadding() - orientationHelper.getDecoratedStart(startChild)));
            }

            return itemsBefore;
        } else {
            return 0;
        }
    }


    public static int stateToInt(WorkInfo.State state) {
        // The reverse of workStateFromInt, so BLOCKED gives 4 and workStateFromInt(4) gives
        // BLOCKED.
        switch (state) {
            case ENQUEUED:
                return 0;
            case RUNNING:
                return 1;
            case SUCCEEDED:
                return 2;
            case FAILED:
                return 3;
            case BLOCKED:
                return 4;
            case CANCELLED:
                return 5;
            default:
                throw new IllegalArgumentException("Could not convert " + state + " to int");
        }
    }



    /**
     * Same guards returning 0. Without smooth scrolling the range is state.getItemCount() itself. With it,
     * the range is the average laid-out size per item times state.getItemCount(), truncated to int: 500
     * pixels over 5 items with state.getItemCount() 100 gives 10000.
     */
    public static int computeScrollRange(RecyclerView.State state, OrientationHelper orientationHelper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smoothScrollbarEnabled) {
        int range = 0;
        if (layoutManager.getChildCount() != 0 && state.getItemCount() != 0 && startChild != null && endChild != null) {
            // Without smooth scrolling the range is the item count, matching the item-based values
            // of the other two methods.
            if(!smoothScrollbarEnabled) {
                range = state.getItemCount();
            } else {
                float laidOutArea = (float)(orientationHelper.getDecoratedEnd(endChild) - orientationHelper.getDecoratedStart(startChild));
                float laidOutRange = (float)(Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1);
                // The cast to int truncates toward zero.
                range = (int)(laidOutArea / laidOutRange * (float)state.getItemCount());
            }

            return range;
        } else {
            return 0;
        }
    }


    public static void stopAll(Animatable ... animations) {
        // Stops each animatable in argument order. An exception from one stops the rest.
        for (Animatable animation: animations) {
            animation.stop();
        }
    }

    public static OkHttpClient.Builder createTlsClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Custom TLS setup applies only below API 22. From API 22 on, the builder keeps OkHttp
        // defaults.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore initializes the factory with the system's default
                // trusted certificates. Exactly one X509TrustManager is required, and anything
                // else throws.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                TlsVersion cTlsVersion = TlsVersion.TLS_1_2;
                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments give the context default key managers, trust managers and random
                // source.
                sslContext.init(null, null, null);
                TlsSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
                Objects.requireNonNull(trustManager, "trustManager == null");
                builder.sslSocketFactory(sslSocketFactory, trustManager);
                // OkHttp tries the specs in list order: MODERN_TLS limited to TLS 1.2, then
                // COMPATIBLE_TLS, then CLEARTEXT.
                ConnectionSpec.Builder cTlsSpecBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
                cTlsSpecBuilder.tlsVersions(cTlsVersion);
                ConnectionSpec cTlsSpec = cTlsSpecBuilder.build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cTlsSpec);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                builder.connectionSpecs(specs);
            } catch (Exception e) {
                // Not much we can do.
            }
        }
        return builder;
    }



    /**
     * Throws a particular {@code Throwable} only if it belongs to a set of "fatal" error varieties. These
     * are particular sub-classes of {@code Error} that indicate the JVM is in a doomed state or the
     * program has broken the contract of {@code Thread.stop}; so, in general, want to code to falter in
     * the face of these beasts.
     */
    public static void rethrowFatal(Throwable t) {
        // Only these three kinds are rethrown, VirtualMachineError first, then ThreadDeath, then
        // LinkageError. Every other throwable returns normally, so the caller keeps handling it.
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    public static OkHttpClient.Builder createDefaultClientBuilder() {
        // Starts from the TLS builder, so its pre-API-22 setup is kept.
        OkHttpClient.Builder builder = createTlsClientBuilder();
        builder.retryOnConnectionFailure(true);
        builder.followRedirects(true);
        builder.followSslRedirects(true);
        // DNS resolution goes through DohLookup.
        builder.dns(new DohLookup());
        // In OkHttp a connect timeout of 0 means no timeout.
        builder.connectTimeout(0L, TimeUnit.MILLISECONDS);
        return builder;
    }

    public static String descriptorToTypeName(String desc) {
        // Converts one field descriptor to a Java type name. "[[Ljava/lang/String;" gives
        // "java.lang.String[][]" and "I" gives "int". Method descriptors starting with '(' are
        // rejected as bad.
        int dim = 0;
        char c = desc.charAt(0);
        int i = 0;
        while (c == '[') {
            ++dim;
            c = desc.charAt(++i);
        }
        String base;
        if (c == 'L') {
            int end = desc.indexOf(';', i);
            base = desc.substring(i + 1, end).replace('/', '.');
            // For object types i is set to the ';', so the length check below expects nothing
            // after it.
            i = end;
        }
        else if (c == 'V')
            base = "void";
        else if (c == 'I')
            base = "int";
        else if (c == 'B')
            base = "byte";
        else if (c == 'J')
            base = "long";
        else if (c == 'D')
            base = "double";
        else if (c == 'F')
            base = "float";
        else if (c == 'C')
            base = "char";
        else if (c == 'S')
            base = "short";
        else if (c == 'Z')
            base = "boolean";
        else
            throw new RuntimeException(StringFormatter.concat("bad descriptor: ", desc));

        // Extra characters after the first type, as in "II", are rejected.
        if (i + 1 != desc.length())
            throw new RuntimeException(StringFormatter.concat("multiple descriptors?: ", desc));
        if (dim == 0)
            return base;
        else {
            StringBuffer sbuf = new StringBuffer(base);
            do {
                sbuf.append("[]");
            } while (--dim > 0);
            return sbuf.toString();
        }
    }

    public static OkHttpClient createClient() {
        // Each call builds a new client from the default builder.
        OkHttpClient.Builder builder = createDefaultClientBuilder();
        OkHttpClient client = builder.build();
        return client;
    }

    /**
     * Parses one type at index into type[slot] and returns the index just past it, or -1 for an
     * unknown leading character. Primitive arrays are fetched from pool by name plus "[]", so
     * "[[I" is looked up as "int[][]". Plain primitives come from the CtClass constants with no pool
     * lookup.
     */
    public static int parseType(ClassPool pool, String desc, int index, CtClass[] type, int slot) throws NotFoundException {
        CtClass ftype = null;
        int arrayDim = 0;
        char c = desc.charAt(index);
        while (c == '[') {
            ++arrayDim;
            c = desc.charAt(++index);
        }

        int i;
        String typeName;
        if (c == 'L') {
            i = index + 1;
            int j = desc.indexOf(';', i);
            // The internal name between 'L' and ';' is converted to dotted form, and i moves just
            // past the ';'.
            typeName = desc.substring(i, j).replace('/', '.');
            i = j + 1;
        }
        else {
            if (c == 'V')
                ftype = CtClass.voidType;
            else if (c == 'B')
                ftype = CtClass.byteType;
            else if (c == 'C')
                ftype = CtClass.charType;
            else if (c == 'D')
                ftype = CtClass.doubleType;
            else if (c == 'F')
                ftype = CtClass.floatType;
            else if (c == 'I')
                ftype = CtClass.intType;
            else if (c == 'J')
                ftype = CtClass.longType;
            else if (c == 'S')
                ftype = CtClass.shortType;
            else if (c == 'Z')
                ftype = CtClass.booleanType;
            else
                return -1;

            if (arrayDim == 0) {
                type[slot] = ftype;
                // A plain primitive takes one character, so the next type starts at index + 1.
                return index + 1;
            }
            else {
                typeName = ftype.getName();
                i = index + 1;
            }
        }

        if (arrayDim > 0) {
            // Object arrays get "[]" per dimension as well, so "[Ljava/lang/String;" is looked up
            // as "java.lang.String[]".
            StringBuffer sbuf = new StringBuffer(typeName);
            while (arrayDim-- > 0)
                sbuf.append("[]");

            typeName = sbuf.toString();
        }

        type[slot] = pool.get(typeName);
        return i;
    }

    @NotNull
    public static final Object toFailure(@NotNull Throwable exception) {
        // Wraps exception in Kotlin's Result failure object, which is returned as a plain Object.
        return ResultKt.createFailure(exception);
    }

    public static CtClass resolveType(String typeDesc, ClassPool pool) throws NotFoundException {
        CtClass[] type = new CtClass[1];
        // A string whose first character is not a descriptor character makes parseType return -1,
        // and it is then looked up as a class name with '/' turned into '.'. "java/util/List"
        // gives java.util.List. A name starting with '[', 'L' or a primitive letter is read as a
        // descriptor.
        int i = LocalStore.parseType(pool, typeDesc, 0, type, 0);
        return i >= 0 ? type[0] : pool.get(typeDesc.replace('/', '.'));
    }

    public static Interpolator parseInterpolator(Context context, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Interpolator interpolator = null;

        // Records the depth of the element being parsed, so only its children are read.
        int depth = parser.getDepth();

        while (true) {
            int type = parser.next();
            // Stops at the end tag that closes that element or at the end of the document.
            if ((type == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT) {
                break;
            }
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            AttributeSet attrs = Xml.asAttributeSet(parser);

            String name = parser.getName();

            // Each start tag replaces the interpolator built so far, so the last recognized tag
            // decides the result. With no child tags null is returned, and an unknown tag name
            // throws.
            if (name.equals("linearInterpolator")) {
                interpolator = new LinearInterpolator();
            } else if (name.equals("accelerateInterpolator")) {
                interpolator = new AccelerateInterpolator(context, attrs);
            } else if (name.equals("decelerateInterpolator")) {
                interpolator = new DecelerateInterpolator(context, attrs);
            } else if (name.equals("accelerateDecelerateInterpolator")) {
                interpolator = new AccelerateDecelerateInterpolator();
            } else if (name.equals("cycleInterpolator")) {
                interpolator = new CycleInterpolator(context, attrs);
            } else if (name.equals("anticipateInterpolator")) {
                interpolator = new AnticipateInterpolator(context, attrs);
            } else if (name.equals("overshootInterpolator")) {
                interpolator = new OvershootInterpolator(context, attrs);
            } else if (name.equals("anticipateOvershootInterpolator")) {
                interpolator = new AnticipateOvershootInterpolator(context, attrs);
            } else if (name.equals("bounceInterpolator")) {
                interpolator = new BounceInterpolator();
            } else if (name.equals("pathInterpolator")) {
                // This constructor also receives the parser.
                interpolator = new PathInterpolatorCompat(context, attrs, parser);
            } else {
                throw new RuntimeException(StringFormatter.newBuilder("Unknown interpolator name: ").append(parser.getName()).toString());
            }
        }

        return interpolator;
    }


    public static void appendTypeDescriptor(StringBuffer sbuf, CtClass type) {
        // Arrays add '[' and recurse on the component type.
        if (type.isArray()) {
            sbuf.append('[');
            try {
                appendTypeDescriptor(sbuf, type.getComponentType());
            } catch (NotFoundException ne) {
                // When the component type cannot be found, the descriptor is built from the
                // array's name minus its trailing "[]", so "a.B[]" gives "[La/B;".
                sbuf.append('L');
                String n = type.getName();
                sbuf.append(toInternalName(n.substring(0, n.length() - 2)));
                sbuf.append(';');
            }
        } else if (type.isPrimitive()) {
            sbuf.append(((CtPrimitiveType)type).getDescriptor());
        } else {
            sbuf.append('L');
            sbuf.append(type.getName().replace('.', '/'));
            sbuf.append(';');
        }
    }

    public static int stackSizeOfArgs(String desc) {
        // Passes alsoReturn as true, so the result is the words of the return value minus the
        // words of the arguments. "(IJ)D" gives -1 - 2 + 2 = -1.
        return stackSize(desc, true);
    }

    public static String toInternalName(String className) {
        return className.replace('.', '/');
    }

    public static int stackSize(String desc, boolean alsoReturn) {
        // Each argument subtracts its stack words, 2 for long or double and 1 for anything else,
        // arrays included. "(I[JLjava/lang/String;)V" gives -3. For a descriptor not starting with
        // '(', only the return part counts, so "J" with alsoReturn gives 2.
        int n = 0;
        char c = desc.charAt(0);
        if (c == '(') {
            int i = 1;
            while (true) {
                c = desc.charAt(i);
                if (c == ')') {
                    // c now holds the first character of the return type, which the alsoReturn
                    // step reads.
                    c = desc.charAt(i + 1);
                    break;
                }
                boolean array = false;
                while (c == '[') {
                    // if c is an array type, it is counted as 1 (array type).
                    array = true;
                    c = desc.charAt(++i);
                }

                if (c == 'L') {
                    i = desc.indexOf(';', i) + 1;
                    if (i <= 0)
                        throw new IndexOutOfBoundsException("bad descriptor");
                }
                else
                    ++i;

                // A long or double array is one reference, so it takes 1 word, not 2.
                if (!array && (c == 'J' || c == 'D'))
                    n -= 2;
                else
                    n--;
            }
        }

        if (alsoReturn) {
            if (c == 'J' || c == 'D')
                n += 2;
            else if (c != 'V')
               n++;
        }

        return n;
    }

    /**
     * Where type.isArray() holds, the full descriptor is returned. Otherwise only the internal name is
     * returned, without 'L' and ';': "java.lang.String" gives "java/lang/String".
     */
    public static String toDescriptorString(CtClass type) {
        if (type.isArray()) {
            StringBuffer sbuf = new StringBuffer();
            appendTypeDescriptor(sbuf, type);
            return sbuf.toString();
        }
        else
            return toInternalName(type.getName());
    }

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> buildDatabase(Context context,
                                                                   Class<T> klass, String name) {
        // A name made only of whitespace is rejected as empty. A null name fails at trim() with
        // NullPointerException.
        if (name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name."
                    + " If you are trying to create an in memory database, use Room"
                    + ".inMemoryDatabaseBuilder");
        }
        // Returns a Room builder for a database stored under name.
        return Room.databaseBuilder(context, klass, name);
    }



    public static void saveSyncedFavorites(Context context, HashMap<String, SyncItem> favorites) throws IOException {
        // The whole map is written again as JSON. A failed delete is ignored, and write errors
        // reach the caller.
        String json = new Gson().toJson(favorites);
        try {
            context.deleteFile("favorites_sync.json");
        } catch (Exception ignored) { }
        try (FileOutputStream fos = context.openFileOutput("favorites_sync.json", Context.MODE_PRIVATE)) {
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos)) {
                outputStreamWriter.write(json);
            }
        }
    }


    public static Object deserializeObject(String s) throws IOException, ClassNotFoundException {
        // Null or empty input gives null without reading anything.
        if (s == null || s.length() == 0)
            return null;

        // re-create ByteArrayInputStream
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            // Each pair of characters gives one byte. The first character minus 'a' is the high
            // four bits and the second minus 'a' the low four bits, so "ba" gives 16. An odd
            // length makes the last charAt(i + 1) throw.
            b[i / 2] = (byte) ((s.charAt(i) - 'a') << 4);
            b[i / 2] += (byte) (s.charAt(i + 1) - 'a');
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);

        // Read object using ObjectInputStream
        ObjectInputStream ois = new ObjectInputStream(bais);

        // Read an object
        return ois.readObject();
    }

    public static void saveLockedMap(Context context, HashMap<String, Integer> lockedMap) throws IOException {
        // Uses the same delete-and-rewrite order as saveSyncedFavorites.
        String json = new Gson().toJson(lockedMap);
        try {
            context.deleteFile("locked.json");
        } catch (Exception ignored) {
        }
        try (FileOutputStream fos = context.openFileOutput("locked.json", Context.MODE_PRIVATE)) {
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos)) {
                outputStreamWriter.write(json);
            }
        }
    }

    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        char lower;
        boolean result;
        if(ignoreCase) {
            // Upper-case forms are compared first. A pair that differs there still counts as equal
            // when the lower-case forms match. For example, 'a' and 'A' give true.
            if(Character.toUpperCase(first) != Character.toUpperCase(second)) {
                lower = Character.toLowerCase(first);
                result = false;
                if(lower != Character.toLowerCase(second)) {
                    return result;
                }
            }

            result = true;
        } else {
            if(first != second) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }


    public static void writeShort(int val, byte[] b, int i) {
        // Writes the low 16 bits big-endian and drops higher bits, so 258 writes bytes 1 and 2,
        // and 65538 writes 0 and 2.
        b[i] = (byte)(val >>> 8);
        b[i + 1] = (byte)val;
    }

    /**
     * Merges the names from dao.getFavoriteNames(-1) with a serialized list kept in default
     * preferences under the key below.
     */
    public static Set<String> loadFavoriteSet(Context context, SyncDao dao) {
        List<String> channels = dao.getFavoriteNames(-1);
        context.getString(R.string.pref_viewModeGrid);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String key = "serialized_favorites_names";
        ArrayList<String> oldLocal = null;
        String val = pref.getString(key, null);
        if (val == null) {
            oldLocal = new ArrayList<>();
        } else {
            // The key is removed before deserializing, so the stored list is read once only. A
            // failed read still removes it.
            pref.edit().remove(key).apply();
            try {
                // Any deserialization failure is ignored, leaving an empty list.
                oldLocal = (ArrayList<String>) deserializeObject(val);
            } catch (Throwable ignored) { }
            if (oldLocal == null) oldLocal = new ArrayList<>();
        }

        // Adds the old names to the list returned by getFavoriteNames. The HashSet then drops
        // duplicates and does not keep their order.
        channels.addAll(oldLocal);
        Set<String> channelSet = new HashSet<>(channels);
        return channelSet;
    }

    public static void writeInt(int val, byte[] b, int i) {
        // Writes four bytes big-endian, so 258 writes 0, 0, 1, 2, which readInt reads back as 258.
        b[i] = (byte)(val >>> 24);
        b[i + 1] = (byte)(val >>> 16);
        b[i + 2] = (byte)(val >>> 8);
        b[i + 3] = (byte)val;
    }

    public static int getColumnIndexSafe(Cursor cursor, String colName) {
        // When the plain name is missing, the backquoted form is tried. -1 means neither was
        // found.
        int index = cursor.getColumnIndex(colName);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + colName + "`");
        }
        return index;
    }

    public static int getColumnIndexOrThrow(Cursor c, String name) {
        int index = c.getColumnIndex(name);
        if (index >= 0) {
            return index;
        }
        // Tries the backquoted name last. If it is also missing, the Cursor's
        // getColumnIndexOrThrow throws IllegalArgumentException.
        return c.getColumnIndexOrThrow("`" + name + "`");
    }


    public static CtClass[] parseParameterTypes(String desc, ClassPool pool) throws NotFoundException {
        // Only method descriptors are accepted, and anything else gives null.
        if (desc.charAt(0) != '(')
            return null;
        else {
            // countParameters sizes the array. "(ILjava/lang/String;)V" gives [int, String].
            CtClass[] params = new CtClass[countParameters(desc)];
            int i = 1;
            int n = 0;
            for (;;) {
                char c = desc.charAt(i);
                if (c == ')')
                    break;
                else {
                    i = parseType(pool, desc, i, params, n++);
                    // An unknown character ends parsing, leaving the remaining slots null.
                    if (i <= 0)
                        break;
                }
            }

            return params;
        }
    }

    public static final int calculateCapacity(int expectedSize) {
        // Gives a HashMap capacity that holds expectedSize entries under the 0.75 load factor.
        // Negative sizes are returned unchanged, and 0 to 2 get +1. 3 gives (int)(4 + 1) = 5 and
        // 12 gives 17. From 1073741824 up, Integer.MAX_VALUE is returned.
        if(expectedSize < 0) {
            return expectedSize;
        } else if(expectedSize < 3) {
            return expectedSize + 1;
        } else {
            return expectedSize < 1073741824?(int)((float)expectedSize / 0.75F + 1.0F):Integer.MAX_VALUE;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so checked exceptions pass without being
        // declared. The method never returns, and its return type lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }

}
