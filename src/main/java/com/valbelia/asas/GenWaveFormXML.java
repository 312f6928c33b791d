package com.valbelia.asas;

public class GenWaveFormXML {
	public static String gen_waveform_xml(byte []currentTeacherArray)
	{
		/////將所有sample依比例平均分成100段，每段取最小值，形成波形
		int WAVEFORM_POINT = 100;
		// Samples are 16-bit little-endian pairs; an odd final byte is left out.
		int numSample = currentTeacherArray.length/2;//LSB, MSB 兩個byte表示一個sample
		short [] array = new short[currentTeacherArray.length/2];
		//byte to short
		
		int idx = 0;
		for(idx = 0; idx + 1 < currentTeacherArray.length;idx+=2)
		{
			array[idx/2]=(short)(((currentTeacherArray[idx + 1] & 0xFF) << 8 )//MSB，有負數先&0xff
			                    | (currentTeacherArray[idx] & 0xFF));//LSB
		}
		
		double x_ratio = (double)numSample / WAVEFORM_POINT;//每段的sample數，不一定是整數
		String wavXML = "";
		for(int i=0; i < WAVEFORM_POINT ;i++)		
		{
			// With 1000 samples the ratio is 10, so point 3 takes the minimum of samples 30 to 39;
			// with fewer than 100 samples neighbouring points reuse the same sample.
			double px =Math.floor(i*x_ratio);//取整數index做為array取值用
			short y = numSample > 0 ? array[(int)px] : 0;// 0 without samples
			//find minimum point
			for(int j = 1; j < x_ratio; j++)//y=array[px]是已知，之後的資料都跟它比較
			{			
				if(y > array[(int)px + j])
				y = array[(int)px + j];
			}	
			wavXML += Short.toString(y) + " ";
		}
		return wavXML;		
	}
}
