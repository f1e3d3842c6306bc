/*
 * Caps stack traces at maxDepth frames, 1024 by default, keeping frames from both ends. For any
 * context and tag it reports that limit as the maximum depth and 0 as the depth bonus.
 */
package app.settings;

import android.content.Context;

import app.trace.TraceTrimmer;

import app.util2.DepthProvider;

public final class StackTraceLimiter implements TraceTrimmer, DepthProvider {
   public final int maxDepth;

   public StackTraceLimiter(int maxDepth) {
      this.maxDepth = maxDepth;
   }

   public StackTraceLimiter() {
      this(1024);
   }

   @Override
   public int getDepthBonus(Context context, String tag, boolean flag) {
      return 0;
   }

   @Override
   public int getMaxDepth(Context context, String tag) {
      return this.maxDepth;
   }

   @Override
   public StackTraceElement[] trimStackTrace(StackTraceElement[] stack) {
      int length = stack.length;
      int head = this.maxDepth;
      // A stack no longer than maxDepth comes back as the same array, not as a copy.
      if (length <= head) {
         return stack;
      } else {
         // keep the first and the last frames, drop the middle
         int tail = head / 2;
         // Example: with maxDepth 1024 and 1500 frames, tail is 512 and head is 512, so frames 0
         // to 511 and 988 to 1499 are kept. With maxDepth 5, head is 3 and tail is 2.
         head -= tail;
         StackTraceElement[] trimmed = new StackTraceElement[head + tail];
         System.arraycopy(stack, 0, trimmed, 0, head);
         System.arraycopy(stack, stack.length - tail, trimmed, head, tail);
         return trimmed;
      }
   }
}
