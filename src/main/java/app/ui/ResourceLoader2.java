/*
 * Opens a classpath resource relative to this class and turns a missing resource into an exception
 * whose message is built at run time. openResource asks the class object for the stream. When the
 * stream is absent, it concatenates the text from unpackPrefix, the requested name and the text
 * from unpackSuffix, then throws IllegalStateException. A null name instead gets a
 * NullPointerException carrying the text from unpackMessage. Each unpack method fills a small long
 * array with fixed words, has unpackBytes xor and split them into bytes, trims the bytes to a
 * fixed length and decodes them as a string, reading the shared static state at each branch to
 * choose its path.
 */
package app.ui;

import java.io.InputStream;
import java.util.Arrays;

import lombok.NonNull;

/**
 * Only static members are declared, and the class object doubles as the anchor for resource
 * lookup.
 */
public final class ResourceLoader2 {
  // Consulted throughout the control flow; every method takes its straight path while this is zero.
  public static int state;

  /**
   * Returns an open stream for the named resource, or throws when the name is null or nothing is
   * found under it. With state zero, a found resource passes straight to the tail of the do-while,
   * and a missing one always ends in an exception rather than a null return.
   */
  public static InputStream openResource(@NonNull String resource) {
    // The null check runs before any lookup, so a null name never reaches getResourceAsStream.
    if (resource == null) {
      throw new NullPointerException(unpackMessage());
    }
    // Class.getResourceAsStream resolves a name without a leading slash against this class's
    // package, app/ui, and an absolute name from the classpath root; it yields null when nothing
    // matches.
    InputStream resourceAsStream = ResourceLoader2.class.getResourceAsStream(resource);
    InputStream inputStream = resourceAsStream;
    int flag;
    do {
      // Only a failed lookup builds a message; a found stream skips this whole block and goes to
      // the assignment below.
      if (inputStream == null) {
        StringBuilder builder = new StringBuilder();
        outer:
        while (true) {
          String part = unpackPrefix();
          appendPart:
          while (true) {
            // First pass appends the prefix text, then part is reassigned so the next append adds
            // the caller's resource name verbatim.
            builder.append(part);
            part = resource;
            while (true) {
              builder.append(part);
              while (true) {
                part = unpackSuffix();
                int next;
                try {
                  // With state zero, next is 1, so the break is skipped and the suffix is appended
                  // on this same pass.
                  next = state + 1;
                } catch (VirtualMachineError e) {
                  e.printStackTrace();
                  return null;
                }
                if (next == 0) {
                  break;
                }
                int flagAgain;
                try {
                  flagAgain = state;
                } catch (InternalError e) {
                  e.printStackTrace();
                  return null;
                }
                if (flagAgain != 0) {
                  continue appendPart;
                }
                // After this append the builder holds prefix, resource name and suffix in that
                // order, for example prefix + "/icons/x.png" + suffix.
                builder.append(part);
                int nextAgain;
                try {
                  nextAgain = state + 1;
                } catch (VirtualMachineError e) {
                  e.printStackTrace();
                  return null;
                }
                if (nextAgain != 0) {
                  int flagFinal;
                  try {
                    flagFinal = state;
                  } catch (InternalError e) {
                    e.printStackTrace();
                    return null;
                  }
                  if (flagFinal == 0) {
                    // With state zero, both checks above fall through to here, so a missing
                    // resource always surfaces as IllegalStateException carrying the assembled
                    // text.
                    throw new IllegalStateException(builder.toString());
                  }
                  continue outer;
                }
              }
            }
          }
        }
      }
      try {
        // Reassigns the same stream obtained at the top and reads state; with state zero the loop
        // condition is false and the method exits after one pass.
        inputStream = resourceAsStream;
        flag = state;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
    } while (flag != 0);
    // The stream is handed back open; this method never closes it, so the caller owns it and must
    // close it.
    return inputStream;
  }

  /**
   * Builds a 10-byte string from two fixed words. unpackBytes turns the two words into 16 bytes,
   * and only the first 10 are kept. With state zero, the path runs straight through: slot 0 gets
   * the first word, slot 1 the second, then the result is decoded.
   */
  private static String unpackSuffix() {
    long[] longData = new long[2];
    outer:
    while (true) {
      long[] target = longData;
      fill:
      while (true) {
        int slot = 0;
        value:
        while (true) {
          long word = -2087992629841588615L;
          while (true) {
            // First pass stores the initial word in slot 0; later the slot and word are switched
            // before the second store.
            target[slot] = word;
            while (true) {
              int flag;
              try {
                target = longData;
                flag = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flag != 0) {
                continue fill;
              }
              int flagAgain;
              try {
                // slot moves to 1 here so the store below fills the second array entry rather than
                // overwriting the first.
                slot = 1;
                flagAgain = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagAgain != 0) {
                continue value;
              }
              int flagThird;
              try {
                word = -7608106011000863689L;
                flagThird = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagThird != 0) {
                break;
              }
              // Both entries are filled only at this point, so decoding must come after this store
              // and not before.
              target[slot] = word;
              int flagFourth;
              try {
                flagFourth = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagFourth != 0) {
                continue outer;
              }
              int flagFinal;
              try {
                flagFinal = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagFinal == 0) {
                // Arrays.copyOf trims the 16 unpacked bytes to their first 10. The String
                // constructor decodes them with the platform default charset.
                byte[] bytes = Arrays.copyOf(unpackBytes(longData, -7608106011000840103L), 10);
                return new String(bytes, 0, 10);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Builds a 9-byte string the same way as unpackSuffix: two words become 16 bytes, trimmed to 9.
   * Its checks test state + 1 for non-zero instead of state for zero, which with state zero gives
   * the same straight path.
   */
  private static String unpackPrefix() {
    long[] longData = new long[2];
    outer:
    while (true) {
      long[] target = longData;
      fill:
      while (true) {
        int slot = 0;
        value:
        while (true) {
          long word = 5211447478034401523L;
          while (true) {
            target[slot] = word;
            while (true) {
              int next;
              try {
                // With state zero, next is 1, so the fill loop is not restarted and slot 1 is
                // prepared next.
                target = longData;
                next = state + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (next == 0) {
                continue fill;
              }
              int flag;
              try {
                slot = 1;
                flag = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flag != 0) {
                continue value;
              }
              int flagAgain;
              try {
                word = 3256583754875661697L;
                flagAgain = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagAgain != 0) {
                break;
              }
              // Second word stored in slot 1; with state zero the two checks below both pass and
              // the array is decoded.
              target[slot] = word;
              int nextAgain;
              try {
                nextAgain = state + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (nextAgain == 0) {
                continue outer;
              }
              int nextFinal;
              try {
                nextFinal = state + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (nextFinal != 0) {
                // Keeps the first 9 of the 16 bytes and decodes them with the platform default
                // charset.
                byte[] bytes = Arrays.copyOf(unpackBytes(longData, 3256583754875661729L), 9);
                return new String(bytes, 0, 9);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Builds the 35-byte text for the null-name exception. Five words unpack to 40 bytes, of which
   * the first 35 are kept.
   */
  private static String unpackMessage() {
    long[] longData = new long[5];
    outer:
    while (true) {
      longData[0] = 6074266539424453900L;
      second:
      while (true) {
        longData[1] = 1882272067860075791L;
        third:
        while (true) {
          longData[2] = 6076240355948206605L;
          while (true) {
            longData[3] = 1882288544512639232L;
            while (true) {
              // All five entries are written before any check, so the array is complete whichever
              // branch follows.
              longData[4] = 8376493119116318743L;
              int flag;
              try {
                flag = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              // With state zero, none of the break or continue branches below fire; flagFinal is
              // also zero, so decoding happens on the first pass.
              if (flag != 0) {
                break;
              }
              int flagAgain;
              try {
                flagAgain = state;
              } catch (InternalError e) {
                e.printStackTrace();
                return null;
              }
              if (flagAgain != 0) {
                continue outer;
              }
              int next;
              try {
                next = state + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (next == 0) {
                continue third;
              }
              int nextAgain;
              try {
                nextAgain = state + 1;
              } catch (VirtualMachineError e) {
                e.printStackTrace();
                return null;
              }
              if (nextAgain != 0) {
                int flagFinal;
                try {
                  flagFinal = state;
                } catch (InternalError e) {
                  e.printStackTrace();
                  return null;
                }
                if (flagFinal == 0) {
                  // Trims the 40 unpacked bytes to 35 and decodes them with the platform default
                  // charset.
                  byte[] bytes = Arrays.copyOf(unpackBytes(longData, 8376493119109264482L), 35);
                  return new String(bytes, 0, 35);
                }
                continue second;
              }
            }
          }
        }
      }
    }
  }

  // Spreads each key-xored word into eight little-endian bytes.
  private static byte[] unpackBytes(long[] words, long key) {
    // Output length is eight bytes per word: 2 words give 16 bytes and 5 give 40. An empty array
    // yields an empty result.
    byte[] unpacked = new byte[words.length * 8];
    int wordIndex = 0;
    wordsLoop:
    while (wordIndex < words.length) {
      int byteIndex = 0;
      bytesLoop:
      while (true) {
        // After the eighth byte of a word, move to the next word; with state zero next is 1, so
        // control returns to the bound test of wordsLoop.
        if (byteIndex >= 8) {
          wordIndex++;
          while (true) {
            int next;
            try {
              next = state + 1;
            } catch (VirtualMachineError e) {
              e.printStackTrace();
              return null;
            }
            try {
              if (next != 0) {
                continue wordsLoop;
              }
              return null;
            } catch (InternalError e) {
              e.getCause().printStackTrace();
              int flag;
              try {
                flag = state;
              } catch (InternalError e1) {
                e1.printStackTrace();
                return null;
              }
              if (flag == 0) {
                int flagAgain;
                try {
                  flagAgain = state;
                } catch (InternalError e1) {
                  e1.printStackTrace();
                  return null;
                }
                if (flagAgain == 0) {
                  int nextAgain;
                  try {
                    nextAgain = state + 1;
                  } catch (VirtualMachineError e1) {
                    e1.printStackTrace();
                    return null;
                  }
                  if (nextAgain != 0) {
                    int nextThird;
                    try {
                      nextThird = state + 1;
                    } catch (VirtualMachineError e1) {
                      e1.printStackTrace();
                      return null;
                    }
                    if (nextThird != 0) {
                      int flagFinal;
                      try {
                        flagFinal = state;
                      } catch (InternalError e1) {
                        e1.printStackTrace();
                        return null;
                      }
                      if (flagFinal == 0) {
                        return null;
                      }
                      return null;
                    }
                    return null;
                  }
                  break;
                }
                continue;
              }
              continue bytesLoop;
            }
          }
        } else {
          // Byte b of word w lands at index w * 8 + b. For w = 1 and b = 3 it goes to index 11 and
          // holds bits 24 to 31 of words[1] xor key. The 0xff mask makes the arithmetic shift's
          // sign fill irrelevant.
          unpacked[wordIndex * 8 + byteIndex] = (byte) ((words[wordIndex] ^ key) >> byteIndex * 8 & 0xffL);
          byteIndex++;
        }
        int next;
        try {
          next = state + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
        try {
          if (next != 0) {
            // With state zero, this continue returns to the bytesLoop test for the next byte of
            // the same word.
            continue;
          }
          return null;
        } catch (InternalError e) {
          e.getCause().printStackTrace();
          return null;
        }
      }
    }
    // Reached once wordIndex equals words.length, with every slot of the array written.
    return unpacked;
  }
}
