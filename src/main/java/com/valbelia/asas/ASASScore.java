/*
 * Holds one scoring result for a spoken sentence, teacher against student, and turns it into one
 * XML-style string. The setters fill the counts, the scores and the per-phoneme, per-syllable and
 * per-word arrays. set_sentence_text_str decodes the sentence bytes by language. genScoreXML then
 * writes everything out, using number_of_word, number_of_syllable and number_of_phoneme to limit
 * how many entries of each array appear. getWordIndex uses the same counts and
 * char_count_per_phoneme to turn word starts into sample positions. set_sentence_text_str must run
 * before genScoreXML, because sentence_text_str starts as null and genScoreXML calls replace on
 * it.
 */
package com.valbelia.asas;

import com.valbelia.utils.StringConvert;

import java.io.UnsupportedEncodingException;

public class ASASScore {
	/**
	 * Sizes the per-unit arrays; the phoneme position arrays get twice this, since each phoneme
	 * holds a start and an end sample.
	 */
	public final int MAX_SENTENCE_LENGTH = 128;
	/**
	 * Number of points in each waveform array; genScoreXML writes this many values per waveform.
	 */
	public final int WAVEFORM_POINT = 100;
	
	String sentence_text_str;
	private String jniDataPasser = "";		//為了跟JNI傳資料，設定全域的String類別，對應到jstring類別
	/**
	 * Set only by the constructor; when true, TW sentences are converted from traditional to
	 * simplified characters in set_sentence_text_str.
	 */
	private boolean isSentenceFormatCN = false;
	public int rec_quality = 0;//錄音音量大小
	public int int_t_lang = owv_lang.EN.value ;//lang_id
	/**
	 * Only set_sentence_text_str updates this from int_t_lang, so until that call it stays EN
	 * whatever int_t_lang holds.
	 */
	owv_lang t_lang = owv_lang.EN;
	/**
	 * Counts are stored as signed bytes and widened by their getters, so a count passed in as
	 * (byte)200 reads back as -56.
	 */
	private byte number_of_word = 0;
	private byte number_of_syllable = 0;
	private byte number_of_phoneme = 0;
	private byte total_score = 0;
	private byte pronunciation_score = 0;
	private byte pitch_score = 0;
	private byte timing_score = 0;
	private byte intensity_score = 0;
	public String phoneme_str = "";//音標文
	private byte[] char_count_per_phoneme = new byte[MAX_SENTENCE_LENGTH];//每個音標的字元數
	private byte[] syllables_start_position = new byte[MAX_SENTENCE_LENGTH];//音節的開始index
	private byte[] word_start_position = new byte[MAX_SENTENCE_LENGTH];//words的開始index
	/**
	 * Holds one pair per phoneme: entry 2*i is the start sample of phoneme i and entry 2*i+1 is
	 * its end sample, which is how getWordIndex and genScoreXML index it.
	 */
	private int[] t_phoneme_position = new int[2* MAX_SENTENCE_LENGTH];//老師音檔的音標位置
	private int[] s_phoneme_position = new int[2* MAX_SENTENCE_LENGTH];//學生錄音檔的音標位置
	private byte[] t_pitch_contour = new byte[MAX_SENTENCE_LENGTH];//pitch score
	private byte[] s_pitch_contour = new byte[MAX_SENTENCE_LENGTH];//pitch score
	private byte[] t_volume_contour = new byte[MAX_SENTENCE_LENGTH];//volume score
	private byte[] s_volume_contour = new byte[MAX_SENTENCE_LENGTH];//volume score
	private byte[] t_timing_percent = new byte[MAX_SENTENCE_LENGTH];//timing score
	private byte[] s_timing_percent = new byte[MAX_SENTENCE_LENGTH];//timing score
	private byte[] t_volume_percent = new byte[MAX_SENTENCE_LENGTH];//volume score
	private byte[] s_volume_percent = new byte[MAX_SENTENCE_LENGTH];//volume score
	private byte[] pronun_score_of_phoneme = new byte[MAX_SENTENCE_LENGTH];//每個音標狀況
	private int[] pitch_score_of_syllable = new int[MAX_SENTENCE_LENGTH];//每個音節的pitch score
	private int[] timing_score_of_syllable = new int[MAX_SENTENCE_LENGTH];//每個音節的 timing score
	private int[] intensity_score_of_word = new int[MAX_SENTENCE_LENGTH];//每個字的volume score
	/**
	 * genScoreXML subtracts both offsets from s_number_of_sample when it reports the student
	 * sample count.
	 */
	public int s_audio_head_offset = 0;
	public int s_audio_tail_offset = 0;
	public int t_number_of_sample = 0;//老師音檔的sample數
	public int s_number_of_sample = 0;//學生錄音的sample數
	private short[] t_waveform = new short[WAVEFORM_POINT];
	private short[] s_waveform = new short[WAVEFORM_POINT];
	public String phoneme_tips_filename_str = "";//音標的檔名
	/**
	 * Fixed 512-char buffer; genScoreXML writes phoneme_tips_filename_str, not this array.
	 */
	private char[] phoneme_tips_filename = new char[512];

	
	public String kana_tips_filename_str = "";//假名的檔名
	private char[] kana_tips_filename = new char[512];

	private String diagno_xml = "";
	/**
	 * Written to the Crabby attribute of the XML header; nothing in this class assigns it after
	 * initialization.
	 */
	private int crabby = 0;

	
	/**
	 * Numeric language codes. set_sentence_text_str compares int_t_lang against them, and
	 * genScoreXML writes the chosen one into the t_lang element.
	 */
	enum owv_lang{	
		
		EN(1234),TW(1235),JP(1236);
		owv_lang(int value){
			this.value = value;
		}
		int value;
	
	}
	
	
	public ASASScore(boolean isSentenceFormatCN)//ctor
	{
		this.isSentenceFormatCN = isSentenceFormatCN;
	}
	
	
	/////////////////////////////////////////////////////////////////////
	public String get_jniDataPasser()
	{
		return jniDataPasser;
	}
	public void set_jniDataPasser(String DataPasser)
	{
		jniDataPasser = DataPasser;
	}
	//--------------------------------------------------------//
	public int get_number_of_word()
	{
		return number_of_word;
	}
	public void set_number_of_word(byte number_of_word)
	{
		this.number_of_word = number_of_word;
	}
	public int get_number_of_syllable()
	{
		return number_of_syllable;
	}
	public void set_number_of_syllable(byte number_of_syllable)
	{
		this.number_of_syllable = number_of_syllable;
	}
	public int get_number_of_phoneme()
	{
		return number_of_phoneme;
	}
	public void set_number_of_phoneme(byte number_of_phoneme)
	{
		this.number_of_phoneme = number_of_phoneme;
	}
	public int get_total_score()
	{
		return total_score;
	}
	public void set_total_score(byte total_score)
	{
		this.total_score = total_score;
	}
	public int get_pronunciation_score()
	{
		return pronunciation_score;
	}
	public void set_pronunciation_score(byte pronunciation_score)
	{
		this.pronunciation_score = pronunciation_score;
	}
	public int get_pitch_score()
	{
		return pitch_score;
	}
	public void set_pitch_score(byte pitch_score)
	{
		this.pitch_score = pitch_score;
	}
	public int get_timing_score()
	{
		return timing_score;
	}
	public void set_timing_score(byte timing_score)
	{
		this.timing_score = timing_score;
	}
	public int get_intensity_score()
	{
		return intensity_score;
	}
	public void set_intensity_score(byte intensity_score)
	{
		this.intensity_score = intensity_score;
	}
	//-------------------------------------------------------------------//
	public void set_sentence_text_str(byte[] sentenceByte)
	{
		// Any UnsupportedEncodingException from the charsets below is caught and dropped, which
		// leaves sentence_text_str at its previous value; on a fresh object that value is null.
		try
		{
			// The language is worked out again from int_t_lang on every call, so int_t_lang must
			// be set before the sentence bytes are passed in; any value other than TW's or JP's is
			// treated as English.
			if(int_t_lang == owv_lang.TW.value)
			{
				t_lang = owv_lang.TW;
			}
			else if(int_t_lang == owv_lang.JP.value)
			{
				t_lang = owv_lang.JP;
			}
			else
			{
				t_lang = owv_lang.EN;
			}
			
			if(t_lang == owv_lang.TW)
			{
				// TW bytes are decoded as Big5, JP bytes as Shift_JIS and all others as ASCII;
				// with Java's default replacement, ASCII decoding turns any byte above 0x7F into
				// the U+FFFD replacement character.
				sentence_text_str = new String(sentenceByte , "big5");//取用原本的格式
				if(isSentenceFormatCN)//繁體轉簡體
				{
					// The Big5-decoded text is re-encoded to GB18030 and passed with its length to
					// ASASEngine.ASASTC2SC, and the returned bytes are decoded as GB18030, so this
					// code hands that routine GB18030 bytes and reads GB18030 bytes back.
					byte [] gb18030_tc = sentence_text_str.getBytes("gb18030");
					byte [] gb18030_sc = ASASEngine.ASASTC2SC(gb18030_tc, gb18030_tc.length);

					sentence_text_str = new String(gb18030_sc , "gb18030");
				}
			}			
			else if(t_lang == owv_lang.JP)
			{
				sentence_text_str = new String(sentenceByte , "sjis");//取用原本的格式
			}
			else
			{
				sentence_text_str = new String(sentenceByte , "ascii");//取用原本的格式
			}
		}
		catch(UnsupportedEncodingException e)
		{
		}
	
	}
	
	/**
	 * Decoding uses the full array length, so unused zero entries of a fixed buffer become U+0000
	 * characters in the result; for example both 'A' and U+0141 become byte 0x41 and decode to
	 * "A".
	 */
	public String charToUTFStr(char[] chat_array)//每個char只取低8位元當作UTF-8的byte
	{
		byte[] phoneme_byte  = new byte[chat_array.length];
		for(int bIdx = 0; bIdx < phoneme_byte.length; bIdx++)
		{
			phoneme_byte[bIdx] = (byte)chat_array[bIdx];
		}
		String ret="";
    	try {
    		ret = new String(phoneme_byte,"UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	
    	return ret;	
	}
	
	//-------------------------------------------------------------------//
	public byte[] get_char_count_per_phoneme()
	{
		return char_count_per_phoneme;
	}
	/**
	 * Setters keep the passed array itself and getters hand out the stored array, so writes
	 * through either side change what genScoreXML and getWordIndex later read.
	 */
	public void set_char_count_per_phoneme(byte[] char_count_per_phoneme)
	{
		this.char_count_per_phoneme = char_count_per_phoneme;
	}
	/**
	 * Loops over the whole array, not just number_of_phoneme entries, and joins the non-zero
	 * counts, each followed by a space. Zeros anywhere are skipped, so {3,2,0,4} gives "3 2 4 ",
	 * and genScoreXML trims the trailing space. Bytes print as signed values.
	 */
	public String get_char_count_per_phoneme_str()
	{
		String char_cnt = "";
		for(int idx = 0; idx < char_count_per_phoneme.length;idx++)
		{
			if(char_count_per_phoneme[idx] != 0)
			{
				char_cnt += Byte.toString(char_count_per_phoneme[idx]) + " ";
			}			
		}
		return char_cnt;
	}
	//-------------------------------------------------------------------//
	public byte[] get_syllables_start_position()
	{
		return syllables_start_position;
	}
	public void set_syllables_start_position(byte[] syllables_start_position)
	{
		this.syllables_start_position = syllables_start_position;
	}
	//-------------------------------------------------------------------//
	public byte[] get_word_start_position()
	{
		return word_start_position ;
	}
	/**
	 * Entries are character offsets into the phoneme text; getWordIndex matches them against
	 * running sums of char_count_per_phoneme through calculate_phoneme_pos.
	 */
	public void set_word_start_position(byte[] word_start_position)
	{
		this.word_start_position = word_start_position;
	}
	//-------------------------------------------------------------------//
	public int[] get_t_phoneme_position()
	{
		return t_phoneme_position;
	}
	public void set_t_phoneme_position(int[] t_phoneme_position)
	{
		this.t_phoneme_position = t_phoneme_position;
	}
	//-------------------------------------------------------------------//
	public int[] get_s_phoneme_position()
	{
		return s_phoneme_position;
	}
	public void set_s_phoneme_position(int[] s_phoneme_position)
	{
		this.s_phoneme_position = s_phoneme_position;
	}
	//-------------------------------------------------------------------//
	public byte[] get_t_pitch_contour()
	{
		return t_pitch_contour;
	}
	public void set_t_pitch_contour(byte[] t_pitch_contour)
	{
		this.t_pitch_contour = t_pitch_contour;
	}
	//-------------------------------------------------------------------//
	public byte[] get_s_pitch_contour()
	{
		return s_pitch_contour;
	}
	public void set_s_pitch_contour(byte[] s_pitch_contour)
	{
		this.s_pitch_contour = s_pitch_contour;
	}
	//-------------------------------------------------------------------//
	public byte[] get_t_volume_contour()
	{
		return t_volume_contour;
	}
	public void set_t_volume_contour(byte[] t_volume_contour)
	{
		this.t_volume_contour = t_volume_contour;
	}
	//-------------------------------------------------------------------//
	public byte[] get_s_volume_contour()
	{
		return s_volume_contour;
	}
	public void set_s_volume_contour(byte[] s_volume_contour)
	{
		this.s_volume_contour = s_volume_contour;
	}
	
	//-------------------------------------------------------------------//
	public byte[] get_t_timing_percent()
	{
		return t_timing_percent;
	}
	public void set_t_timing_percent(byte[] t_timing_percent)
	{
		this.t_timing_percent = t_timing_percent;
	}
	//-------------------------------------------------------------------//
	public byte[] get_s_timing_percent()
	{
		return s_timing_percent;
	}
	public void set_s_timing_percent(byte[] s_timing_percent)
	{
		this.s_timing_percent = s_timing_percent;
	}
	//-------------------------------------------------------------------//
	public byte[] get_t_volume_percent()
	{
		return t_volume_percent;
	}
	public void set_t_volume_percent(byte[] t_volume_percent)
	{
		this.t_volume_percent = t_volume_percent;
	}
	//-------------------------------------------------------------------//
	public byte[] get_s_volume_percent()
	{
		return s_volume_percent;
	}
	public void set_s_volume_percent(byte[] s_volume_percent)
	{
		this.s_volume_percent = s_volume_percent;
	}
	
	//-------------------------------------------------------------------//
	public byte[] get_pronun_score_of_phoneme()
	{
		return pronun_score_of_phoneme;
	}
	public void set_pronun_score_of_phoneme(byte[] pronun_score_of_phoneme)
	{
		this.pronun_score_of_phoneme = pronun_score_of_phoneme;
	}
	//-------------------------------------------------------------------//
	public int[] get_pitch_score_of_syllable()
	{
		return pitch_score_of_syllable;
	}
	public void set_pitch_score_of_syllable(int[] pitch_score_of_syllable)
	{
		this.pitch_score_of_syllable = pitch_score_of_syllable;
	}
	//-------------------------------------------------------------------//
	public int[] get_timing_score_of_syllable()
	{
		return timing_score_of_syllable;
	}
	public void set_timing_score_of_syllable(int[] timing_score_of_syllable)
	{
		this.timing_score_of_syllable = timing_score_of_syllable;
	}
	//-------------------------------------------------------------------//
	public int[] get_intensity_score_of_word()
	{
		return intensity_score_of_word;
	}
	public void set_intensity_score_of_word(int[] intensity_score_of_word)
	{
		this.intensity_score_of_word = intensity_score_of_word;
	}
	//-------------------------------------------------------------------//
	public short[] get_t_waveform()
	{
		return t_waveform ;
	}
	public void set_t_waveform(short[] t_waveform)
	{
		this.t_waveform = t_waveform;
	}
	//-------------------------------------------------------------------//
	public short[] get_s_waveform()
	{
		return s_waveform ;
	}
	public void set_s_waveform(short[] s_waveform)
	{
		this.s_waveform = s_waveform;
	}
	//-------------------------------------------------------------------//
	public char[] get_phoneme_tips_filename()
	{
		return phoneme_tips_filename ;
	}
	public void set_phoneme_tips_filename(char[] phoneme_tips_filename)
	{
		this.phoneme_tips_filename =phoneme_tips_filename;
	}
	//-------------------------------------------------------------------//
	public char[] get_kana_tips_filename()
	{
		return kana_tips_filename;
	}
	public void set_kana_tips_filename(char[] kana_tips_filename)
	{
		this.kana_tips_filename = kana_tips_filename;
	}
	//-------------------------------------------------------------------//
	public void set_diagno_xml(String str)
	{
		diagno_xml = str;
	}
	//找出累計字元數等於idx的音標index，找不到回傳-1
	private int calculate_phoneme_pos(int idx)
	{
		// Trace with counts {3,2,4}: idx 0 gives 0, idx 3 gives 1 and idx 5 gives 2, while idx 4
		// and idx 9 give -1, because the sum is checked before each phoneme is added and the total
		// after the last phoneme is never compared.
		int cnt = 0;
		int i;
		for(i=0;i<number_of_phoneme;i++)
		{
			if(cnt == idx)
			{
				return i;
			}
			cnt += (char_count_per_phoneme[i] & 0xFF);//byte可能為負數，所以轉int須& 0xff
		}
		return -1;
		
	}
		
	/**
	 * Returns number_of_word + 1 sample positions: the start sample of each word's first phoneme,
	 * then the end sample of the last phoneme. "TEACHER" selects the teacher positions, and any
	 * other string, or null, selects the student ones.
	 */
	public int[] getWordIndex(String who)
	{
		int[] WordIdx;
		int[] phoneme_position;
		if("TEACHER".equals(who))
			phoneme_position = t_phoneme_position;
		else
			phoneme_position = s_phoneme_position;
		
		WordIdx=new int [number_of_word + 1]; //size=number_of_word + 1
		int word_idx=0;
		for(word_idx=0;word_idx<number_of_word;word_idx++)
		{
			// Example with counts {3,2,4}, word starts {0,5} and positions
			// {100,200,200,350,350,600}: word 0 maps to phoneme 0 and gives 100, word 1 maps to
			// phoneme 2 and gives 350, and the closing entry is 600. A word start that matches no
			// phoneme gives -1, and the index -2 throws ArrayIndexOutOfBoundsException.
			WordIdx[word_idx] = phoneme_position[calculate_phoneme_pos(word_start_position[word_idx]) *2 ];
		}
		// With number_of_phoneme 0 this index is -1 and throws ArrayIndexOutOfBoundsException.
		WordIdx[number_of_word] = phoneme_position[number_of_phoneme * 2 -1 ];//last phoneme; number of phoneme*2=size; number of phoneme*2-1=end index of sampleIndex pair
		return WordIdx;
	}
			
		/**
		 * Builds one string: a FlashGame opening tag with attributes, one child element per field,
		 * then the closing tag. Array output is limited by the matching count: phoneme scores by
		 * number_of_phoneme, positions by twice that, syllable scores and timing percents by
		 * number_of_syllable, and word scores and volume percents by number_of_word.
		 */
		public String genScoreXML(int sentenceIdx)
		{
			int total_score = get_total_score();
			int pronunciation_score = get_pronunciation_score();
			int pitch_score = get_pitch_score();
		    int timing_score = get_timing_score();
			int intensity_score = get_intensity_score();
			
			String ScoreFormat ="<FlashGame APReturn=\"SCORE\" SentenceIdx=\"%d\" Score=\"%d,%d,%d,%d,%d\" VData=\"%s\" Crabby=\"%d\" RecQuality=\"%d\">";
			// Score lists the total, pronunciation, pitch, timing and intensity scores in that
			// order, e.g. "80,75,90,70,85", and VData is always "1111".
			String varReturn = String.format(ScoreFormat, sentenceIdx, total_score, pronunciation_score, pitch_score, timing_score, intensity_score, "1111", crabby, rec_quality);
			//加入t_lang
			varReturn += "<t_lang>" + Integer.toString(t_lang.value) + "</t_lang>";
			// Only apostrophes are replaced, by &#39;; every other character of the sentence,
			// including < and &, goes in unchanged.
			varReturn += "<sentence_text>" + sentence_text_str.replace("'", "&#39;") + "</sentence_text>";

			/////word相關
			varReturn += "<word_start_position>" + StringConvert.byteArrayToString(get_word_start_position(), number_of_word) + "</word_start_position>";//注意一下byte轉字串
			
			
			///音節相關
			varReturn += "<syllables_start_position>" + StringConvert.byteArrayToString(get_syllables_start_position(), number_of_syllable) +"</syllables_start_position>";
			
			///音標相關
			varReturn += "<phoneme>" + phoneme_str.replace("\0", "").trim() + "</phoneme>";
			
			// The count string is trimmed so its trailing space does not reach the output.
			varReturn += "<char_count_per_phoneme>" + get_char_count_per_phoneme_str().trim() + "</char_count_per_phoneme>";
			
			///分數相關
			varReturn += "<total_score>" + Integer.toString(total_score) + "</total_score>";
			varReturn += "<pronunciation_score>" + Integer.toString(pronunciation_score) + "</pronunciation_score>";
			varReturn += "<pitch_score>" + Integer.toString(pitch_score) + "</pitch_score>";
			varReturn += "<timing_score>" + Integer.toString(timing_score) + "</timing_score>";
			varReturn += "<intensity_score>" + get_intensity_score() + "</intensity_score>";
			
			///byte 開頭相關
			varReturn += "<number_of_syllable>" + get_number_of_syllable() + "</number_of_syllable>";
			varReturn += "<number_of_phoneme>" + Integer.toString(get_number_of_phoneme()) + "</number_of_phoneme>";
			// One entry is written per phoneme, matching the phoneme count just above it.
			varReturn += "<pronun_score_of_phoneme>" + StringConvert.byteArrayToString(get_pronun_score_of_phoneme(), number_of_phoneme) + "</pronun_score_of_phoneme>";

			///Int開頭相關
			varReturn += "<pitch_score_of_syllable>" + StringConvert.intArrayToString(get_pitch_score_of_syllable(), number_of_syllable) + "</pitch_score_of_syllable>";
			varReturn += "<timing_score_of_syllable>" + StringConvert.intArrayToString(get_timing_score_of_syllable(), number_of_syllable) + "</timing_score_of_syllable>";
			varReturn += "<intensity_score_of_word>" + StringConvert.intArrayToString(get_intensity_score_of_word(), number_of_word) + "</intensity_score_of_word>";
			
			varReturn += "<s_audio_head_offset>" + s_audio_head_offset + "</s_audio_head_offset>";
			varReturn += "<s_audio_tail_offset>" + s_audio_tail_offset + "</s_audio_tail_offset>";
			varReturn += "<t_number_of_samples>" + t_number_of_sample + "</t_number_of_samples>";
			// Reports the student length with the head and tail offsets removed, e.g. 48000 - 1600
			// - 800 = 45600, while the two offsets themselves are written unchanged above.
			varReturn += "<s_number_of_samples>" + (s_number_of_sample - s_audio_head_offset - s_audio_tail_offset) + "</s_number_of_samples>";

			// Two values per phoneme, so 3 phonemes write 6 start and end samples for each
			// speaker.
			varReturn += "<t_phoneme_position>"+ StringConvert.intArrayToString(get_t_phoneme_position(),number_of_phoneme * 2) + "</t_phoneme_position>";
			varReturn += "<s_phoneme_position>"+ StringConvert.intArrayToString(get_s_phoneme_position(),number_of_phoneme * 2) + "</s_phoneme_position>";
			
			////曲線相關********************************************************************************
			varReturn += "<t_pitch_contour>" + StringConvert.byteArrayToString(get_t_pitch_contour()) + "</t_pitch_contour>";
			// The contours use the overload without a count, unlike the per-unit arrays around
			// them.
			varReturn += "<s_pitch_contour>" + StringConvert.byteArrayToString(get_s_pitch_contour()) + "</s_pitch_contour>";
			
			varReturn += "<t_volume_contour>" + StringConvert.byteArrayToString(get_t_volume_contour()) + "</t_volume_contour>";
			varReturn += "<s_volume_contour>" + StringConvert.byteArrayToString(get_s_volume_contour()) + "</s_volume_contour>";
			
			// Timing percents are limited by the syllable count, and the volume percents below are
			// limited by the word count.
			varReturn += "<t_timing_percent>" + StringConvert.byteArrayToString(get_t_timing_percent(), number_of_syllable) + "</t_timing_percent>";
			varReturn += "<s_timing_percent>" + StringConvert.byteArrayToString(get_s_timing_percent(), number_of_syllable) + "</s_timing_percent>";
			
			varReturn += "<t_volume_percent>" + StringConvert.byteArrayToString(get_t_volume_percent(), number_of_word) + "</t_volume_percent>";
			varReturn += "<s_volume_percent>" + StringConvert.byteArrayToString(get_s_volume_percent(), number_of_word) + "</s_volume_percent>";
			
			// Both waveforms are written with WAVEFORM_POINT values each, whatever array the
			// setters last stored.
			varReturn += "<t_wave_y>" + StringConvert.ShortArrayToString(t_waveform,WAVEFORM_POINT) + "</t_wave_y>";
			varReturn += "<s_wave_y>" + StringConvert.ShortArrayToString(s_waveform,WAVEFORM_POINT) + "</s_wave_y>";
			
			// The public string fields are written here, not the char buffers behind them.
			varReturn += "<phoneme_tips_filename>" + phoneme_tips_filename_str + "</phoneme_tips_filename>";
			varReturn += "<kana_tips_filename>" + kana_tips_filename_str + "</kana_tips_filename>";
			
			// diagno_xml, stored by set_diagno_xml, goes in unescaped, so the result only parses
			// if it is already well-formed XML content.
			varReturn += "<ClientData>" + diagno_xml + "</ClientData>";
			
			varReturn += "</FlashGame>";//結尾
			
			return varReturn;
			
		}

}
