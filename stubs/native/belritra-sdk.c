/*
 * Stand-in for the barcode SDK's native libraries "bar" and "sdc-core" (com.belritra, not in the tree),
 * which app/sdkinit/SdkInitializer loads at the SDK's start-up. The SDK's stand-in classes (stubs/com/
 * belritra) do the SDK's work in Kotlin, so these libraries hold no code: the same file is built twice
 * for this machine, as target/native/libbar.so and target/native/libsdc-core.so.
 */
typedef int belritra_sdk_stand_in;
